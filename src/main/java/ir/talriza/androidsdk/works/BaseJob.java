/*
 * Holds the request inputs shared by networking jobs and reports failures on their behalf: a
 * subclass supplies run(), and onError packs an error code and message into a Bundle and
 * broadcasts it through the stored BroadcastSender under the job's tag.
 */
package ir.talriza.androidsdk.works;

import android.os.Bundle;

import com.log.Logger;

import ir.talriza.androidsdk.AdadException;
import ir.talriza.androidsdk.BroadcastSender;
import ir.talriza.androidsdk.HttpRequester;

import java.util.Map;

public abstract class BaseJob implements Job {

    /**
     * All fields are final and set once in the constructor, so a job's request inputs stay fixed
     * after it is built.
     */
    protected final HttpRequester client;
    protected final String url;
    protected final Map<String, Object> params;
    protected final Map<String, Object> headers;
    protected final String requestBody;
    protected final BroadcastSender callback;
    protected final String tag;

    public BaseJob(HttpRequester client, String url, Map<String, Object> params, Map<String, Object> headers, String requestBody, BroadcastSender callback, String tag) {
        this.client = client;
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.requestBody = requestBody;
        this.callback = callback;
        this.tag = tag;
    }

    /**
     * The message may be null; the log line swaps it for an empty string, while the bundle and the
     * exception receive the null as passed.
     */
    public void onError(int code, String message) {
        Logger.debug("ADAD_SDK", "Networking job on error called, code: " + code
                + ", message: " + (message != null ? message : ""));
        // Broadcast the error code and message under the job's action
        Bundle bundle = new Bundle();
        bundle.putString("m", "m_e");
        bundle.putInt("m_e_c", code);
        bundle.putString("m_e_m", message);
        // The controllers read the error as an Exception under "data".
        bundle.putSerializable("data", new AdadException(message));
        // The broadcast is sent under tag, not under url.
        callback.setAction(tag);
        callback.addExtras(bundle);
        callback.send();
    }
}
