/*
 * Returns SUCCESS only when parseResponse yields a model; every other path returns FAILURE, and
 * RETRY is never used. With a null tag, no request is made, nothing is broadcast and FAILURE is
 * returned. The HTTP status is not checked here: any non-null response with a non-empty body goes
 * to parseResponse.
 */
package ir.talriza.androidsdk.works;

import android.os.Bundle;

import com.log.Logger;

import ir.talriza.androidsdk.AdadException;
import ir.talriza.androidsdk.BroadcastSender;
import ir.talriza.androidsdk.FetchResult;
import ir.talriza.androidsdk.HttpRequester;
import ir.talriza.androidsdk.HttpResponse;
import ir.talriza.androidsdk.model.BaseResponse;

import java.util.Map;

/**
 * Base for ad fetch jobs. It posts the request body, lets the subclass parse the
 * response, and broadcasts either the parsed model or the exception.
 */
public abstract class FetchAdJob extends BaseJob {

    public FetchAdJob(HttpRequester client, String url, Map<String, Object> params,
                      Map<String, Object> headers, String requestBody, BroadcastSender callback, String tag) {
        super(client, url, params, headers, requestBody, callback, tag);
    }

    @Override
    public FetchResult run() {
        Logger.debug("ADAD_SDK", "FetchAdJob started");
        BaseResponse adModel;
        HttpResponse response = null;
        // Starts as FAILURE and changes only after the parsed model is in the bundle, so every
        // exception path returns FAILURE.
        FetchResult result = FetchResult.FAILURE;
        Bundle bundle = new Bundle();
        if (null != tag) {
            callback.setAction(tag);
            try {
                // Sends requestBody with the headers; params is not passed.
                response = client.request(url, headers, requestBody);
                // Set before validation; the catch overwrites it with "m_e", so a single "m" key
                // reflects the outcome.
                bundle.putString("m", "m_f_a");
                if (null != response) {
                    // An empty body counts as a failure, the same as a null one.
                    if (null != response.getBody() && !response.getBody().isEmpty()) {
                        adModel = parseResponse(response);
                        if (null != adModel) {
                            bundle.putParcelable("data", adModel);
                            result = FetchResult.SUCCESS;
                        } else {
                            // These throws land in the catch below, which turns them into an "m_e"
                            // broadcast carrying the exception.
                            throw new AdadException("The responseEntity is null, please check responseFactory, it's a bug, fix it.");
                        }
                    } else {
                        Logger.debug("ADAD_SDK", "HttpResponse-200 body is null or empty in fetch ad job");
                        throw new AdadException("HttpResponse-200 body is null or empty");
                    }
                } else {
                    Logger.debug("ADAD_SDK", "HttpResponse is null in fetch ad job");
                    throw new AdadException("HttpResponse is null");
                }
            } catch (Exception e) {
                String errorMessage = "FetchAd request failed, ";
                if (null != e.getMessage()) {
                    errorMessage += e.getMessage();
                }
                // Stays empty when the request itself threw, because response is still null then.
                String httpResponseBody = "";
                if (null != response && null != response.getBody()) {
                    httpResponseBody = response.getBody();
                }
                Logger.debug("ADAD_SDK", errorMessage + ", " + httpResponseBody);
                bundle.putString("m", "m_e");
                // The exception is sent as the payload itself, because Throwable is Serializable.
                bundle.putSerializable("data", e);
            }
            callback.addExtras(bundle);
            callback.send();
        }
        return result;
    }

    /**
     * Return the parsed model, or null, which is broadcast as an error. Any exception thrown here
     * is caught by run and broadcast.
     */
    public abstract BaseResponse parseResponse(HttpResponse response) throws Exception;
}
