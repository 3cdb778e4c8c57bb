package ir.talriza.androidsdk.model.mapper;

import ir.talriza.androidsdk.data.dto.ViewData;
import ir.talriza.androidsdk.model2.View2;

/**
 * Copies size, text, padding, color, url and gravity from ViewData into a View2. Null input gives
 * null.
 */
public class ViewMapper implements Converter<View2, ViewData> {

    @Override
    public View2 convert(ViewData obj) {
        View2 view = null;

        if (obj != null) {
            view = new View2.Builder()
                    .setWidth(obj.getWidth())
                    .setText(obj.getText())
                    .setHeight(obj.getHeight())
                    .setPadding(obj.getPadding())
                    .setColor(obj.getColor())
                    .setUrl(obj.getUrl())
                    .setGravity(obj.getGravity())
            .build();
        }

        return view;
    }
}
