package com.qq.e.comm.plugin.model;

import org.json.JSONObject;

/**
 * A native template as the server sends it: its "id", its "ver" and its "data".
 */
public class NativeTemplateInfo {

    private final JSONObject json;

    public NativeTemplateInfo(JSONObject json) {
        // A null json gives an empty template, with id "" and version 0.
        this.json = json == null ? new JSONObject() : json;
    }

    public String getId() {
        return json.optString("id");
    }

    public int getVersion() {
        return json.optInt("ver");
    }

    /**
     * The whole template as JSON text, as it is saved and read back.
     */
    public String getContent() {
        return json.toString();
    }
}
