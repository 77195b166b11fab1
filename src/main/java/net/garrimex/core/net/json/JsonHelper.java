/*
 * Wraps org.json calls so that callers do not have to handle JSONException.
 */
package net.garrimex.core.net.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject helpers that do not throw.
 */
public class JsonHelper {
    public static JSONObject getJsonObject() {
        return new JSONObject();
    }

    /** The parsed text, or an empty object when it is not a JSON object. */
    public static JSONObject getJsonObject(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public static String optString(JSONObject json, String key) {
        // A missing key gives an empty string rather than null.
        return json.optString(key, "");
    }
}
