package ir.talriza.androidsdk;

import com.log.LogEntry;
import com.log.android.LogcatHandler;

public final class SdkLogHandler extends LogcatHandler {
    /**
     * Publishes only entries typed as user logs; entries without a valid type count as admin logs.
     *
     * @param logEntry - the <code>LogEntry</code> to be published
     */
    @Override
    public void publish(LogEntry logEntry) {
        // A missing extras map or a type value that fromValue does not match both fall back to
        // ADMIN, so only an explicit user type is ever published.
        RemoteLogType logType;
        if (logEntry.getExtras() != null) {
            logType = RemoteLogType.fromValue(logEntry.getExtras().getString("type"));
            if (logType == null)
                logType = RemoteLogType.ADMIN;
        }
        else
            logType = RemoteLogType.ADMIN;

        if (logType != null) {
            if (logType.equals(RemoteLogType.USER)) {
                // The type key is dropped so it is not handed to the logcat handler with the
                // entry.
                if (logEntry.getExtras() != null)
                    logEntry.getExtras().remove("type"); // remove the type from extras

                super.publish(logEntry);
            }
            else if (logType.equals(RemoteLogType.ADMIN)) {
                // admin logs are not published
            }
        }
    }
}
