/*
 * Sends a tagged message to Android's Log at debug level.
 */
package com.qq.e.dl.util;

import android.util.Log;

public class Logger {

  public static void debug(String tag, String msg) {
    Log.d(tag, msg);
  }
}
