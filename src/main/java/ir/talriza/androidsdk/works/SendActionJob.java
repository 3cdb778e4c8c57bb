/*
 * Posts a prebuilt request body to a URL and maps the outcome to a FetchResult. run() returns
 * SUCCESS only when the HttpRequester reports success, and FAILURE both for an unsuccessful
 * response and for any exception thrown during the request. The nested Builder fixes client, url
 * and tag, lets headers and body be set by chaining, and builds the job with no broadcast
 * callback.
 */
package ir.talriza.androidsdk.works;

import com.log.Logger;

import ir.talriza.androidsdk.BroadcastSender;
import ir.talriza.androidsdk.FetchResult;
import ir.talriza.androidsdk.HttpRequester;

import java.util.Map;

public class SendActionJob extends BaseJob {

    public SendActionJob(HttpRequester client, String url, Map<String, Object> params, Map<String, Object> headers, String requestBody, BroadcastSender callback, String tag) {
        super(client, url, params, headers, requestBody, callback, tag);
    }

    @Override
    public FetchResult run() {
        FetchResult result;
        try {
            // The request body is posted to url with the given headers.
            if (client.request(url, headers, requestBody).isSuccess()) {
                result = FetchResult.SUCCESS;
            } else {
                result = FetchResult.FAILURE;
                Logger.debug("ADAD_SDK", "Send action job request was unsuccessful");
            }
        } catch (Exception e) {
            result = FetchResult.FAILURE;
            Logger.debug("ADAD_SDK", "Send action job request failed, " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return result;
    }

    public static class Builder {

        private final HttpRequester client;
        private final String url;
        private final String tag;
        private Map<String, Object> params;
        private Map<String, Object> headers;
        private String requestBody;

        /**
         * client, url and tag are fixed here. headers and requestBody are optional and stay null
         * unless set.
         */
        public Builder(HttpRequester client, String url, String tag) {
            this.client = client;
            this.url = url;
            this.tag = tag;
        }

        /**
         * Each setter returns this so calls can be chained before build(); calling one twice keeps
         * the last value.
         */
        public Builder setHeaders(Map<String, Object> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setRequestBody(String requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        public SendActionJob build() {
            return new SendActionJob(client, url, params, headers, requestBody, null, tag);
        }
    }
}
