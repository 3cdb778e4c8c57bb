/*
 * Converts a Notification2 into a NotificationModel, field for field. A null input gives null.
 */
package ir.talriza.androidsdk.model.mapper;

import ir.talriza.androidsdk.model.Notification2;
import ir.talriza.androidsdk.model2.NotificationModel;

public class TemplateMapper implements Converter<NotificationModel, Notification2> {

    @Override
    public NotificationModel convert(Notification2 obj) {
        NotificationModel notificationModel = null;

        if (obj != null) {
            // Copies all fourteen fields with no defaults or transformation. A field added to both
            // types must also be copied here, or it arrives unset.
            notificationModel = new NotificationModel.NotificationModelBuilder()
                    .setBigContentTitle(obj.getBigContentTitle())
                    .setBigPicture(obj.getBigPicture())
                    .setBigText(obj.getBigText())
                    .setClickUrl(obj.getClickUrl())
                    .setDeleteUrl(obj.getDeleteUrl())
                    .setIcon(obj.getIcon())
                    .setOpCode(obj.getOpCode())
                    .setSmallIcon(obj.getSmallIcon())
                    .setSubText(obj.getSubText())
                    .setSummaryText(obj.getSummaryText())
                    .setText(obj.getText())
                    .setTitle(obj.getTitle())
                    .setSound(obj.getSound())
                    .setViewUrl(obj.getViewUrl())
                    .build();
        }

        return notificationModel;
    }
}
