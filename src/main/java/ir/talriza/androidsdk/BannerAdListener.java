package ir.talriza.androidsdk;

import ir.talriza.androidsdk.model2.MediaAdModel;

public interface BannerAdListener {
    /**
     * when a banner ad received from server successfully
     */
    void onFetchBannerAd(MediaAdModel bannerAd);

    /**
     * when there is no ad to fill for banner
     */
    void onFetchBannerAdNoContent();

    /**
     * errorCode is 0 when the presenter rejects the ad type or receives an exception instead of a
     * response.
     */
    void onFetchBannerAdError(int errorCode, String errorMessage);

    /**
     * when jsClient file fetched successfully in the presenter
     */
    void onFetchJsClient();
}
