/*
 * Turns maps, iterables, touch events and flat key-value arrays into org.json structures or JSON
 * text. toJsonValue recurses, so nested maps and lists become nested objects and arrays.
 * motionEventToJson and arrayToJson build one JSONObject and return it as a string. A
 * JSONException is printed rather than rethrown, so the caller gets whatever was built before the
 * error.
 */
package ir.talriza.client;

import android.view.MotionEvent;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides utility methods for converting certain objects into JSON format
 */
final class JsonUtils {

    /**
     * Anything that is not a Map or an Iterable is returned unchanged. For example, a Map of "a"
     * to a list [1, 2] becomes {"a":[1,2]}.
     */
    static Object toJsonValue(Object value) {
        if (value instanceof Map) {
            JSONObject jsonObject = new JSONObject();

            Map<?, ?> map = (Map<?, ?>) value;
            for (Object key : map.keySet()) {
                try {
                    // Keys are turned into strings with toString, so two keys with the same text
                    // leave only the last value.
                    jsonObject.put(key.toString(), toJsonValue(map.get(key)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return jsonObject;
        }
        else if (value instanceof Iterable) {
            JSONArray jsonArray = new JSONArray();

            for (Object child : (Iterable<?>) value) {
                jsonArray.put(toJsonValue(child));
            }

            return jsonArray;
        }
        else {
            return value;
        }
    }

    static String motionEventToJson(MotionEvent event){
        JSONObject rootObject = new JSONObject();

        try {
            rootObject.put("EventTime", event.getEventTime());
            rootObject.put("X", event.getX());
            rootObject.put("Y", event.getY());
            rootObject.put("Action", event.getAction());
            rootObject.put("ActionMasked", event.getActionMasked());

            //Extract Pointer Ids
            JSONArray pointers = new JSONArray();
            for(int i=0; i<event.getPointerCount(); i++){
                // Each pointer id is stored as a string at its pointer index.
                pointers.put(i, String.valueOf(event.getPointerId(i)));
            }
            rootObject.put("Pointers", pointers);

            //Extract History
            JSONArray history = new JSONArray();
            // History holds the batched samples that came before the current coordinates; the
            // array is empty when the event has none.
            for(int i=0; i<event.getHistorySize(); i++){
                JSONObject historyEvent = new JSONObject();
                historyEvent.put("X", event.getHistoricalX(i));
                historyEvent.put("Y", event.getHistoricalY(i));
                historyEvent.put("EventTime", event.getHistoricalEventTime(i));
                history.put(i, historyEvent);
            }
            rootObject.put("History", history);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootObject.toString();
    }

    static String arrayToJson(Object[] array) {
        JSONObject json = new JSONObject();

        try {
            // The array alternates key, value, key, value, so its length must be even. For example
            // {"w", 3, "h", 4} gives {"w":"3","h":"4"}, with every value turned into a string.
            for (int i = 0; i < array.length; i += 2) {
                json.put(array[i].toString(), array[i + 1].toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
}
