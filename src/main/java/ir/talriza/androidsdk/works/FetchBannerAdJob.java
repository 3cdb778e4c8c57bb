/*
 * Turns a banner or fullscreen banner server reply into a BaseResponse for FetchAdJob.run. That
 * method sends the request, rejects a null response or empty body, calls parseResponse, and
 * broadcasts what it returns. Any non-null result, including a NoContentResponse or ErrorResponse,
 * is broadcast as "m_f_a" and makes run return SUCCESS. The Builder fixes client, url and tag up
 * front and leaves headers, body and callback optional.
 */
package ir.talriza.androidsdk.works;

import com.log.Logger;

import ir.talriza.androidsdk.BroadcastSender;
import ir.talriza.androidsdk.HttpRequester;
import ir.talriza.androidsdk.HttpResponse;
import ir.talriza.androidsdk.model.BannerAd;
import ir.talriza.androidsdk.model.BaseResponse;
import ir.talriza.androidsdk.model.ErrorResponse;
import ir.talriza.androidsdk.model.NoContentResponse;

import java.util.Map;

/**
 * Fetch job used for banner and fullscreen banner ads.
 */
public class FetchBannerAdJob extends FetchAdJob {

    /**
     * BaseJob stores params, but FetchAdJob.run sends only url, headers and requestBody, so params
     * never reach the request.
     */
    public FetchBannerAdJob(HttpRequester client, String url, Map<String, Object> params,
                            Map<String, Object> headers, String requestBody, BroadcastSender callback, String tag) {
        super(client, url, params, headers, requestBody, callback, tag);
    }

    @Override
    public BaseResponse parseResponse(HttpResponse response) throws Exception {
        Logger.debug("ADAD_SDK", "Fetch banner ad job factory started");
        BaseResponse adResponse;
        // Only status 200 carries an ad body. Any other success status becomes a NoContentResponse
        // with that code. Error statuses are parsed from the body as an ErrorResponse.
        if (response.isSuccess()) {
            // run rejects an empty body before calling here, so a success status other than 200
            // reaches the NoContentResponse branch only when its body is non-empty.
            if (response.getStatusCode() == 200) {
                adResponse = BannerAd.fromJson(response.getBody());
            } else {
                adResponse = new NoContentResponse(response.getStatusCode());
            }
        } else {
            // An exception thrown while parsing is caught in run and broadcast as "m_e", and the
            // result is FAILURE.
            adResponse = ErrorResponse.fromJson(response.getBody());
        }
        return adResponse;
    }

    /**
     * params has no setter, so it is always null.
     */
    public static class Builder {

        private final HttpRequester client;
        private final String url;
        private final String tag;
        private Map<String, Object> params;
        private Map<String, Object> headers;
        private String requestBody;
        private BroadcastSender callback;

        /**
         * run calls callback.setAction whenever tag is non-null, so a builder given a tag also
         * needs setCallback before the job runs.
         */
        public Builder(HttpRequester client, String url, String tag) {
            this.client = client;
            this.url = url;
            this.tag = tag;
        }

        public Builder setHeaders(Map<String, Object> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setRequestBody(String requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        public Builder setCallback(BroadcastSender callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call builds a new job from the current values, so jobs from one builder share the
         * same headers map.
         */
        public FetchAdJob build() {
            return new FetchBannerAdJob(
                    client,
                    url,
                    params,
                    headers,
                    requestBody,
                    callback,
                    tag
            );
        }
    }
}
