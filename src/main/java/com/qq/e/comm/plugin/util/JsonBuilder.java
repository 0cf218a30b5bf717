/*
 * Wraps one JSONObject that every put writes into and getJSONObject returns as-is, so changes made
 * through either are shared. Puts return this for chaining and log JSONException instead of
 * throwing, so a failed put simply leaves the key unset.
 */
package com.qq.e.comm.plugin.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSONObject; an empty or unparsable string gives an empty object.
 */
public class JsonBuilder {

    private final JSONObject json;

    public JsonBuilder() {
        json = new JSONObject();
    }

    public JsonBuilder(String text) {
        JSONObject parsed = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                parsed = new JSONObject(text);
            } catch (JSONException e) {
                Logger.log("JsonBuilder", "not a JSON object: %s", e.getMessage());
            }
        }
        // Text such as "[1]" or "x" fails to parse as an object, so json ends up as {} here.
        json = parsed == null ? new JSONObject() : parsed;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    public JsonBuilder put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Logger.log("JsonBuilder", "put %s failed: %s", key, e.getMessage());
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
