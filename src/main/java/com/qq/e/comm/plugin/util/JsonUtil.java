/*
 * Tells whether a JSON object is null or has no keys.
 */
package com.qq.e.comm.plugin.util;

import org.json.JSONObject;

public class JsonUtil {

    public static boolean isEmpty(JSONObject json) {
        return json == null || json.length() == 0;
    }
}
