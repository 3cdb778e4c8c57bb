package ir.talriza.androidsdk.model.mapper;

import ir.talriza.androidsdk.model.Banner;
import ir.talriza.androidsdk.model2.MediaContent;

/**
 * Copies width, height, container type and the impression, click and close action URLs from a
 * Banner into a MediaContent. A null Banner gives null.
 */
public class MediaMapper implements Converter<MediaContent, Banner> {

    @Override
    public MediaContent convert(Banner obj) {
        MediaContent mediaContent = null;

        if (obj != null) {
            mediaContent = new MediaContent.Builder()
                    .setWidth(obj.getWidth())
                    .setHeight(obj.getHeight())
                    .setContainerType(obj.getContainerType())
                    .setImpressionAction(obj.getImpressionAction())
                    .setClickAction(obj.getClickAction())
                    .setCloseAction(obj.getCloseAction())
                    .build();
        }

        return mediaContent;
    }
}
