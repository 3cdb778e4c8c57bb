package ir.talriza.client;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class that processes JSON objects.
 */
final class JSONUtils {

	/**
	 * Converts a {@link MotionEvent} to JSON string.
	 * 
	 * @param event
	 *            the motion event to be converted to JSON string
	 * @return
	 *         The JSON string representing the MotionEvent
	 */
	static String motionEventToJsonString(final MotionEvent event) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("EventTime", event.getEventTime());
			jsonObject.put("X", event.getX());
			jsonObject.put("Y", event.getY());
			jsonObject.put("Action", event.getAction());
			jsonObject.put("ActionMasked", event.getActionMasked());

			JSONArray pointers = new JSONArray();
			for (int i = 0; i < event.getPointerCount(); i++) {
				// Entry i holds the id of the pointer at index i, stored as a string.
				pointers.put(i, String.valueOf(event.getPointerId(i)));
			}

			jsonObject.put("Pointers", pointers);

			JSONObject aHistory;
			JSONArray history = new JSONArray();
			// getHistoricalX/Y(i) report the first pointer only. Other pointers' history is not
			// included.
			for (int i = 0; i < event.getHistorySize(); i++) {
				aHistory = new JSONObject();
				aHistory.put("X", event.getHistoricalX(i));
				aHistory.put("Y", event.getHistoricalY(i));
				aHistory.put("EventTime", event.getHistoricalEventTime(i));
				history.put(i, aHistory);
			}

			jsonObject.put("History", history);

		} catch (JSONException e) {
			// On a JSONException the fields put so far are still returned.
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * Converts an array of alternating keys and values to a JSON object string.
	 * 
	 * @param arr
	 *            the array to be made JSON string
	 * @return
	 *         The JSON string representing the array
	 */
	static String arrayToJsonString(final Object[] arr) {
		JSONObject jsonObject = new JSONObject();
		try {
			for (int i = 0; i < arr.length; ++i) {
				// i advances twice per pass: arr[i] is a key and arr[i+1] its value, both
				// stringified. Example: {"a", 1, "b", 2} gives {"a":"1","b":"2"}. An odd length
				// throws ArrayIndexOutOfBoundsException.
				jsonObject.put(arr[i++].toString(), arr[i].toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();

	}

	/**
	 * Converts the input data into JSON data.
	 * 
	 * @param object
	 *            the JSON data to be converted from
	 * @return the converted JSON data or the object itself if it is neither a map nor an iterable
	 */
	static Object toJson(final Object object) {
		if (object instanceof Map) {
			JSONObject json = new JSONObject();
			Map map = (Map) object;
			for (Object key : map.keySet()) {
				try {
					json.put(key.toString(), toJson(map.get(key)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return json;
		} else if (object instanceof Iterable) {
			JSONArray json = new JSONArray();
			for (Object value : (Iterable) object) {
				json.put(toJson(value));
			}
			return json;
		} else {
			// Scalars come back unchanged so they can be put into a JSONObject or JSONArray.
			return object;
		}
	}

	/**
	 * Parses a JSON string presented in a map of objects.
	 * 
	 * @param jsonString
	 *            the JSON string
	 * @return the parsed map, or an empty map if the string is not valid JSON
	 */
	static Map<String, Object> jsonStringToMap(final String jsonString) {
		try {
			return parseMap(new JSONObject(jsonString));
		} catch (JSONException e) {
			AdadLog.d(e.toString());
		}

		// Invalid JSON gives an empty map, never null.
		return new HashMap<>();
	}

	/**
	 * Parses the JSON object as a map.
	 * 
	 * @param jsonObject
	 *            the JSON object
	 * @return the created map
	 */
	private static Map<String, Object> parseMap(final JSONObject jsonObject) {
		Map<String, Object> map = new HashMap();

		try {
			for (Iterator iter = jsonObject.keys(); iter.hasNext();) {
				String key = (String) iter.next();
				Object value = jsonObject.get(key);

				map.put(key, parseObject(value));
			}
		} catch (JSONException e) {
			// On an error the keys read so far are kept in the returned map.
			AdadLog.d(e.toString());

		}

		return map;
	}

	/**
	 * Parses a JSON value into a map, a list, null or the value itself.
	 * 
	 * @param json
	 *            the JSON object to be parsed
	 * @return the parsed object
	 * @throws JSONException
	 *             the JSON exception
	 */
	private static Object parseObject(final Object json) throws JSONException {
		// JSONObject.NULL becomes Java null, so parsed maps and lists may hold null values.
		if (json == JSONObject.NULL) {
			return null;
		} else if (json instanceof JSONObject) {
			return parseMap((JSONObject) json);
		} else if (json instanceof JSONArray) {
			return parseList((JSONArray) json);
		} else {
			return json;
		}
	}

	/**
	 * Parses a JSON array.
	 * 
	 * @param array
	 *            the array
	 * @return the list of objects
	 * @throws JSONException
	 *             the JSON exception
	 */
	private static List parseList(final JSONArray array) throws JSONException {
		List list = new ArrayList();

		for (int i = 0; i < array.length(); i++) {
			Object value = array.get(i);
			list.add(parseObject(value));
		}

		return list;
	}
}
