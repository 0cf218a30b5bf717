package com.qq.e.comm.plugin.apkmanager.filemanager;

import android.content.Intent;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Builds the intent of one configured entry: action "act", extras "ext" (a "{filePath}" in a value
 * becomes the install folder's path), the path itself under the extra named by "pek", flags "flgs"
 * and FLAG_ACTIVITY_NEW_TASK, as the intent is started from the application context.
 */
class IntentBuilder {

    private final String installDirPath;
    private final JSONObject intentJson;

    IntentBuilder(String installDirPath, JSONObject intentJson) {
        this.installDirPath = installDirPath;
        this.intentJson = intentJson;
    }

    /**
     * Null when the entry has no action.
     */
    Intent build() {
        // optString gives "" for a missing key, so a missing action and an empty one both yield
        // null.
        String action = intentJson.optString("act");
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        Intent intent = new Intent(action);
        JSONObject extras = intentJson.optJSONObject("ext");
        if (extras != null) {
            Iterator<String> keys = extras.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = extras.opt(key);
                // Booleans and Integers keep their types. Every other value, such as Long or
                // Double, goes in as text, and a JSON null becomes "null".
                if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    intent.putExtra(key, (Integer) value);
                } else if (value != null) {
                    String text = value.toString();
                    // Example: "{filePath}/a.apk" with the path /data/x becomes "/data/x/a.apk".
                    // With no path, the text stays as it is.
                    intent.putExtra(key, installDirPath == null ? text
                            : text.replace("{filePath}", installDirPath));
                }
            }
        }
        String pathExtra = intentJson.optString("pek");
        if (!TextUtils.isEmpty(pathExtra) && installDirPath != null) {
            intent.putExtra(pathExtra, installDirPath);
        }
        // optInt gives 0 when "flgs" is missing, leaving only FLAG_ACTIVITY_NEW_TASK. Configured
        // flags are ORed in and never replace it.
        intent.addFlags(intentJson.optInt("flgs") | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
