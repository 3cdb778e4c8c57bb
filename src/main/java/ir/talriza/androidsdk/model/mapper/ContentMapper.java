/*
 * Converts a Redirect into an AppModel with its URL and package name. A null Redirect gives null,
 * which ListMapper then stores as the target's app model.
 */
package ir.talriza.androidsdk.model.mapper;

import ir.talriza.androidsdk.model.Redirect;
import ir.talriza.androidsdk.model2.AppModel;

public class ContentMapper implements Converter<AppModel, Redirect> {

    @Override
    public AppModel convert(Redirect obj) {
        AppModel appModel = null;

        if (obj != null) {
            appModel = new AppModel.AppModelBuilder()
                    .setUrl(obj.getUrl())
                    .setPackageName(obj.getPackageName())
                    .build();
        }

        return appModel;
    }
}
