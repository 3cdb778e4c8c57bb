/*
 * Converts a VideoAd into an Ad with one builder chain. The video, banner and target go to three
 * injected mappers, the ad type code becomes an AdType through AdType.fromCode, and every other
 * field is copied as the getter returns it.
 */
package ir.talriza.androidsdk.model.mapper;

import ir.talriza.androidsdk.AdType;
import ir.talriza.androidsdk.model.VideoAd;
import ir.talriza.androidsdk.model2.Ad;

/**
 * Maps a VideoAd to an Ad, and null input gives null. ViewMapper converts the video and
 * MediaMapper the banner.
 */
public class AdMapper implements Converter<Ad, VideoAd> {

    private final ViewMapper viewMapper;
    private final MediaMapper mediaMapper;
    /**
     * ListMapper converts the target, keeping a null market list null and mapping each market
     * entry in order.
     */
    private final ListMapper listMapper;

    /**
     * The mappers are stored without null checks, so a null one only fails when convert gets a
     * non-null VideoAd.
     */
    public AdMapper(ViewMapper viewMapper, MediaMapper mediaMapper, ListMapper listMapper) {

        this.viewMapper = viewMapper;
        this.mediaMapper = mediaMapper;
        this.listMapper = listMapper;
    }

    @Override
    public Ad convert(VideoAd obj) {
        Ad ad = null;

        // A null video, banner or target reaches the builder as null, since each injected mapper
        // returns null for null input.
        if (obj != null) {
            // The remaining fields use the same getter-to-setter pairing as ItemMapper and
            // BannerMapper.
            ad = new Ad.Builder()
                    .setVideo(viewMapper.convert(obj.getVideo()))
                    .setBanner(mediaMapper.convert(obj.getBanner()))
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

        return ad;
    }
}
