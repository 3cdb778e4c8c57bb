/*
 * Delivers an activity's intent result to a view's script by calling
 * Intents.onIntentResultProvided with the activity's intentId and the escaped result. Exceptions
 * are printed, not rethrown.
 */
package ir.talriza.client;

import java.util.Locale;

class IntentResultTask implements Runnable {

    final AdadActivity activity;
    final AdView view;
    final String result;

    IntentResultTask(AdadActivity activity, AdView view, String result) {
        this.activity = activity;
        this.view = view;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            view.executeScript(String.format(Locale.ENGLISH, "Intents.onIntentResultProvided('%d', '%s')", activity.intentId, escapeJsString(result)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same escaping as AdMaster's: null becomes the word null, which lands inside the quotes as
     * 'null'.
     */
    private static String escapeJsString(String value) {
        if (value == null)
            return "null";
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c == 0x2028 || c == 0x2029)
                sb.append(String.format(Locale.ENGLISH, "\\u%04x", (int) c));
            else
                sb.append(c);
        }
        return sb.toString();
    }
}
