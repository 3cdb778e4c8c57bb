package ir.talriza.androidsdk.model.mapper;

import ir.talriza.androidsdk.model.Video;
import ir.talriza.androidsdk.model2.View2;

/**
 * Copies the video file URL, the view position and the tracking URLs from a Video into a View2.
 * Null input gives null.
 */
public class ViewMapper implements Converter<View2, Video> {

    @Override
    public View2 convert(Video obj) {
        View2 view = null;

        if (obj != null) {
            view = new View2.Builder()
                    .setUrl(obj.getUrl())
                    .setViewPosition(obj.getViewPosition())
                    .setStartUrl(obj.getStartUrl())
                    .setViewUrl(obj.getViewUrl())
                    .setCloseUrl(obj.getCloseUrl())
                    .setCompleteUrl(obj.getCompleteUrl())
            .build();
        }

        return view;
    }
}
