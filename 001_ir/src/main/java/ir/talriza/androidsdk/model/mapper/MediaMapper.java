package ir.talriza.androidsdk.model.mapper;

import ir.talriza.androidsdk.model.Banner;
import ir.talriza.androidsdk.model2.MediaContent;

/**
 * Copies url, width, height, duration, MIME type and bitrate from a Banner into a MediaContent. A
 * null Banner gives null.
 */
public class MediaMapper implements Converter<MediaContent, Banner> {

    @Override
    public MediaContent convert(Banner obj) {
        MediaContent mediaContent = null;

        if (obj != null) {
            mediaContent = new MediaContent.Builder()
                    .setUrl(obj.getUrl())
                    .setWidth(obj.getWidth())
                    .setHeight(obj.getHeight())
                    .setDuration(obj.getDuration())
                    .setMimeType(obj.getMimeType())
                    .setBitrate(obj.getBitrate())
                    .build();
        }

        return mediaContent;
    }
}
