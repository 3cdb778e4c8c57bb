package ir.talriza.androidsdk.works;

import com.log.Logger;

import ir.talriza.androidsdk.BroadcastSender;
import ir.talriza.androidsdk.FetchResult;
import ir.talriza.androidsdk.HttpRequester;

import java.util.Map;

public class SendActionJob extends BaseJob {

    public SendActionJob(HttpRequester client, String action, Map<String, Object> extras, Map<String, Object> params, String name, BroadcastSender reporter, String jobId) {
        super(client, action, extras, params, name, reporter, jobId);
    }

    /**
     * Never throws. Both an unsuccessful response and any exception from the request become
     * FAILURE, so callers only need to check the returned value.
     */
    @Override
    public FetchResult run() {
        FetchResult result;
        try {
            // The body pr is posted to url with the given headers.
            if (client.request(url, headers, pr).isSuccess()) {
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
        private final String action;
        private final String jobId;
        private Map<String, Object> extras;
        private Map<String, Object> params;
        private String name;

        /**
         * client, action and jobId are fixed here. params and name are optional and stay null
         * unless set.
         */
        public Builder(HttpRequester client, String action, String jobId) {
            this.client = client;
            this.action = action;
            this.jobId = jobId;
        }

        public Builder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public SendActionJob build() {
            return new SendActionJob(client, action, extras, params, name, null, jobId);
        }
    }
}
