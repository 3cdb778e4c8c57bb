/*
 * Converts maps, collections, arrays and plain values into org.json structures by recursing
 * through toJsonValue, which picks a conversion for each value and nests the JSONObject and
 * JSONArray results. Unsupported values become null rather than failing the whole conversion.
 */
package com.log;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject toJsonObject(Map<?, ?> map) {
        JSONObject data = new JSONObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Keys must be Strings: any other key type fails this cast with a ClassCastException,
            // and a null key is rejected explicitly.
            String key = (String) entry.getKey();
            if (key == null) {
                throw new NullPointerException("key == null");
            }
            try {
                data.put(key, toJsonValue(entry.getValue()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    public static JSONArray toJsonArray(Collection coll) {
        JSONArray jsonArray = new JSONArray();

        if (coll != null) {
            for (Object o : coll) {
                jsonArray.put(toJsonValue(o));
            }
        }

        return jsonArray;
    }

    /**
     * Reads elements by reflection, so primitive arrays work too: an int[] holding 1 and 2 becomes
     * [1,2].
     */
    public static JSONArray arrayToJson(Object data) throws org.json.JSONException {
        if (!data.getClass().isArray()) {
            throw new JSONException("Not a primitive data: " + data.getClass());
        }
        final int length = Array.getLength(data);
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < length; ++i) {
            jsonArray.put(toJsonValue(Array.get(data, i)));
        }

        return jsonArray;
    }

    private static Object toJsonValue(Object value) {
        if (value == null)
            return null;

        if (value instanceof JSONArray || value instanceof JSONObject)
            return value;

        try {
            if (value instanceof Collection)
                return toJsonArray((Collection) value);

            if (value.getClass().isArray())
                return arrayToJson(value);

            if (value instanceof Map)
                return toJsonObject((Map) value);

            // Boxed primitives and Strings pass through unchanged, since JSONObject and JSONArray
            // store them directly.
            if (value instanceof Boolean
                    || value instanceof Byte
                    || value instanceof Character
                    || value instanceof Double
                    || value instanceof Float
                    || value instanceof Integer
                    || value instanceof Long
                    || value instanceof Short
                    || value instanceof String)
                return value;

            // Other java.* types, such as a java.util.Date, are stored as their toString text; a
            // class whose getPackage returns null throws here, and the catch turns that into a
            // null result.
            String packageName = value.getClass().getPackage().getName();
            if (packageName.startsWith("java."))
                return value.toString();

        } catch (Exception ignored) {
        }

        return null;
    }
}
