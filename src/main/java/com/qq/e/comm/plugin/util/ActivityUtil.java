package com.qq.e.comm.plugin.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Finds the Activity behind a Context.
 */
public class ActivityUtil {

    /**
     * The Activity that the context is or wraps, or null when there is none.
     */
    public static Activity findActivity(Context context) {
        // Walks the chain of base contexts looking for an Activity. A plain Context, the
        // Application, or null all end with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
