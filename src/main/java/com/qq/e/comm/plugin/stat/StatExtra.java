package com.qq.e.comm.plugin.stat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Free key/value data attached to an event.
 */
public class StatExtra {

    final JSONObject values = new JSONObject();

    /**
     * A null value removes the key instead of storing it.
     */
    public void put(String key, Object value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            // a null key or a non-finite number is left out
        }
    }
}
