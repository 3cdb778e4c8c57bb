/*
 * Builds a NotificationAdModel from a NotificationAd with one builder chain. The nested
 * notification and target go to the two injected mappers, getAdType becomes an AdType through
 * AdType.fromCode, and price, ids, refresh intervals, client version, disable flag and impression
 * URL are copied unchanged.
 */
package ir.talriza.androidsdk.model.mapper;

import ir.talriza.androidsdk.AdType;
import ir.talriza.androidsdk.model.NotificationAd;
import ir.talriza.androidsdk.model2.NotificationAdModel;

/**
 * Maps a NotificationAd to a NotificationAdModel, and null input gives null. TemplateMapper
 * converts the notification and ListMapper converts the target.
 */
public class BannerMapper implements Converter<NotificationAdModel, NotificationAd> {

    private final TemplateMapper templateMapper;
    private final ListMapper listMapper;

    /**
     * Neither mapper is checked for null, so a null one only fails when convert gets a non-null
     * NotificationAd.
     */
    public BannerMapper(TemplateMapper templateMapper, ListMapper listMapper) {

        this.templateMapper = templateMapper;
        this.listMapper = listMapper;
    }

    @Override
    public NotificationAdModel convert(NotificationAd obj) {
        NotificationAdModel notificationAdModel = null;

        if (obj != null) {
            // This chain sets a notification model and neither a banner nor a video, which
            // ItemMapper and AdMapper set instead.
            notificationAdModel = new NotificationAdModel.NotificationAdModelBuilder()
                    .setNotificationModel(templateMapper.convert(obj.getNotification()))
                    .setPriceModel(obj.getPriceModel())
                    .setTargetModel(listMapper.convert(obj.getTarget()))
                    .setAdId(obj.getAdId())
                    .setAdType(AdType.fromCode(obj.getAdType()))
                    .setImpressionId(obj.getImpressionId())
                    .setRefreshInterval(obj.getRefreshInterval())
                    .setErrorRefreshInterval(obj.getErrorRefreshInterval())
                    .setNoContentRefreshInterval(obj.getNoContentRefreshInterval())
                    .setJsClientVersion(obj.getJsClientVersion())
                    .setDisableSdk(obj.isDisableSdk())
                    .setImpressionUrl(obj.getImpressionUrl())
                    .build();
        }

        return notificationAdModel;
    }
}
