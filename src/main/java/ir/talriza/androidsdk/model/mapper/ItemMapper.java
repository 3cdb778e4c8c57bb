/*
 * Builds a MediaAdModel from a BannerAd with one builder chain. The nested banner and target are
 * delegated, the ad type code passes through AdType.fromCode, and the field list matches
 * AdMapper's without the video.
 */
package ir.talriza.androidsdk.model.mapper;

import ir.talriza.androidsdk.AdType;
import ir.talriza.androidsdk.model.BannerAd;
import ir.talriza.androidsdk.model2.MediaAdModel;

/**
 * Maps a BannerAd to a MediaAdModel, and null input gives null. Banner and target go through the
 * injected mappers, which also return null for null.
 */
public class ItemMapper implements Converter<MediaAdModel, BannerAd> {

    private final MediaMapper mediaMapper;
    private final ListMapper listMapper;

    /**
     * The mappers are stored unchecked, so a null one only throws a NullPointerException when
     * convert runs on a non-null BannerAd.
     */
    public ItemMapper(MediaMapper mediaMapper, ListMapper listMapper) {

        this.mediaMapper = mediaMapper;
        this.listMapper = listMapper;
    }

    @Override
    public MediaAdModel convert(BannerAd obj) {
        MediaAdModel mediaAdModel = null;

        if (obj != null) {
            // Only the banner and target are converted. Price model, ids, intervals, client
            // version, disable flag and impression URL are passed on as the getters return them.
            mediaAdModel = new MediaAdModel.MediaAdModelBuilder()
                    .setMediaContent(mediaMapper.convert(obj.getBanner()))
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

        return mediaAdModel;
    }
}
