/*
 * Writes log entries to Android logcat at the matching priority, appending the entry's extras as
 * indented JSON.
 */
package com.log.android;

import android.util.Log;

import com.log.Extras;
import com.log.JsonUtils;
import com.log.LogEntry;
import com.log.LogHandler;

import org.json.JSONException;

public class LogcatHandler implements LogHandler {

    @Override
    public void publish(LogEntry entry) {
        String extras = formatExtras(entry.getExtras());

        switch (entry.getLevel()) {
            case DEBUG:
                Log.d(entry.getTag(), LogEntry.formatEntry(entry) + "\n" + extras);
                break;

            case INFO:
                Log.i(entry.getTag(), LogEntry.formatEntry(entry) + "\n" + extras);
                break;

            case WARNING:
                Log.w(entry.getTag(), LogEntry.formatEntry(entry) + "\n" + extras);
                break;

            case ERROR:
                Log.e(entry.getTag(), LogEntry.formatEntry(entry) + "\n" + extras);
                break;

            // Fatal entries go through Log.wtf with the entry's throwable instead, and their
            // extras are not written.
            case FATAL:
                Log.wtf(entry.getTag(), LogEntry.formatEntry(entry), entry.getThrowable());
                break;
        }
    }

    private String formatExtras(Extras extras) {
        // Missing or empty extras produce an empty string, so the message is followed by a bare
        // newline.
        if (extras == null || extras.size() <= 0)
            return "";

        try {
            // Indents nested JSON by three spaces; a serialization failure falls back to no
            // extras.
            return JsonUtils.toJsonObject(extras.toMap()).toString(3);
        } catch (JSONException e) {
            return "";
        }
    }

}
