package ir.talriza.androidsdk.works;

import android.os.Bundle;

import com.log.Logger;

import ir.talriza.androidsdk.BroadcastSender;
import ir.talriza.androidsdk.HttpRequester;

import java.util.Map;

/**
 * Holds the request inputs and broadcast reporter shared by network jobs; subclasses supply run().
 */
public abstract class BaseJob implements Job {

    protected final HttpRequester client;
    protected final String action;
    protected final Map<String, Object> extras;
    protected final Map<String, Object> params;
    protected final String name;
    protected final BroadcastSender reporter;
    protected final String jobId;

    public BaseJob(HttpRequester client, String action, Map<String, Object> extras, Map<String, Object> params, String name, BroadcastSender reporter, String jobId) {
        this.client = client;
        this.action = action;
        this.extras = extras;
        this.params = params;
        this.name = name;
        this.reporter = reporter;
        this.jobId = jobId;
    }

    public void onError(int code, String message) {
        Logger.debug("ADAD_SDK", "Networking job on error called, code: " + code
                + ", message: " + (message != null ? message : ""));
        // Broadcast the error code and message under the job's action
        Bundle bundle = new Bundle();
        // "m" = "m_e" marks the bundle as an error report, with code and message under "m_e_c" and
        // "m_e_m".
        bundle.putString("m", "m_e");
        bundle.putInt("m_e_c", code);
        bundle.putString("m_e_m", message);
        // The broadcast is sent under jobId, not under action.
        reporter.setAction(jobId);
        reporter.addExtras(bundle);
        reporter.send();
    }
}
