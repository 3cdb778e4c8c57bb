/*
 * Refreshes the cached JsClient value. When forced, or when AdadUtils reports the cache as
 * expired, it requests the URL, reads "JsClient" and "UpdateInterval" from the JSON body and
 * stores both through AdadUtils.cacheJsClient. Every branch ends in one broadcast under the tag.
 * That broadcast is "m_f_j_c" on a fetch or when no refresh is needed, or "m_e" with an
 * AdadException otherwise. The result is SUCCESS or FAILURE; RETRY is never returned.
 */
package ir.talriza.androidsdk.works;

import android.content.Context;
import android.os.Bundle;

import com.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import ir.talriza.androidsdk.AdadException;
import ir.talriza.androidsdk.AdadUtils;
import ir.talriza.androidsdk.BroadcastSender;
import ir.talriza.androidsdk.FetchResult;
import ir.talriza.androidsdk.HttpRequester;
import ir.talriza.androidsdk.HttpResponse;

import java.util.Map;

public class FetchJsClientJob extends BaseJob {

    private final Context context;
    /**
     * When true, the expiry check is skipped and the request is made regardless of the cache.
     */
    private final boolean force;

    private FetchJsClientJob(HttpRequester client, String url, Map<String, Object> params,
                             Map<String, Object> headers, String requestBody, BroadcastSender callback,
                             String tag, Context context, boolean force) {
        super(client, url, params, headers, requestBody, callback, tag);
        this.context = context;
        this.force = force;
    }

    @Override
    public FetchResult run() {
        Logger.info("ADAD_SDK", "Fetch jsClient job doJob started");
        FetchResult fetchResult;
        Bundle bundle = new Bundle();
        // Set before any branch so every broadcast from run uses the tag as its action.
        callback.setAction(tag);
        // force is tested first, so isJsClientExpired is not called at all on a forced run.
        if (force || AdadUtils.isJsClientExpired(context)) {

            // Sends params rather than a body; jobs made by the Builder have params, headers and
            // body all null.
            HttpResponse response = client.request(url, headers, params);
            // A non-success status skips the body and puts the status code into both the log line
            // and the exception.
            if (response.isSuccess()) {
                String responseBody = response.getBody();
                if (null != responseBody && !responseBody.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // optLong falls back to 86400000 when the key is absent or its value is
                        // not a number.
                        long updateInterval = jsonObject.optLong("UpdateInterval", 86400000L);
                        // getString throws JSONException when "JsClient" is missing, so such a
                        // response is reported as a parse failure.
                        String jsClient = jsonObject.getString("JsClient");
                        // The cache is written only after both values are read, so a failed parse
                        // leaves the previous cache in place.
                        AdadUtils.cacheJsClient(context, jsClient, updateInterval);

                        bundle.putString("m", "m_f_j_c");
                        fetchResult = FetchResult.SUCCESS;
                    } catch (JSONException e) {
                        String errorMessage = "Fetch js client json parsing failed,";
                        if (null != e.getMessage()) {
                            errorMessage += e.getMessage();
                        }
                        Logger.debug("ADAD_SDK", errorMessage);
                        bundle.putString("m", "m_e");
                        // The JSONException is kept as the cause of the broadcast exception.
                        bundle.putSerializable("data", new AdadException("FetchJsClient Can't parse json", e));
                        fetchResult = FetchResult.FAILURE;
                    }
                } else {
                    Logger.debug("ADAD_SDK", "FetchJsClient job response body is null or empty");
                    bundle.putString("m", "m_e");
                    bundle.putSerializable("data", new AdadException("FetchJsClient response body is null or empty"));
                    fetchResult = FetchResult.FAILURE;
                }
            } else {
                Logger.debug("ADAD_SDK", "FetchJsClient request failed - HTTP status code" + response.getStatusCode());
                bundle.putString("m", "m_e");
                bundle.putSerializable("data", new AdadException("FetchJsClient request failed - HTTP status code" + response.getStatusCode()));
                fetchResult = FetchResult.FAILURE;
            }
        } else {
            // No request is made while the cache is valid, yet listeners get the same "m_f_j_c"
            // message as after a fetch.
            Logger.debug("ADAD_SDK", "The JsClient has already updated");
            bundle.putString("m", "m_f_j_c");
            fetchResult = FetchResult.SUCCESS;
        }
        callback.addExtras(bundle);
        callback.send();

        return fetchResult;
    }


    /**
     * forced defaults to false.
     */
    public static class Builder {

        private final HttpRequester client;
        private final String url;
        private final String tag;
        private final Context context;
        private BroadcastSender callback;
        private boolean forced;

        public Builder(Context context, HttpRequester client, String url, String tag) {
            this.context = context;
            this.client = client;
            this.url = url;
            this.tag = tag;
        }

        public Builder setCallback(BroadcastSender callback) {
            this.callback = callback;
            return this;
        }

        public Builder setForced(boolean force) {
            this.forced = force;
            return this;
        }

        /**
         * The callback is not checked here; run calls callback.setAction first, so a job built
         * without one throws NullPointerException when it runs.
         */
        public FetchJsClientJob build() {
            return new FetchJsClientJob(
                    client,
                    url,
                    null,
                    null,
                    null,
                    callback,
                    tag,
                    context,
                    forced
            );
        }
    }
}
