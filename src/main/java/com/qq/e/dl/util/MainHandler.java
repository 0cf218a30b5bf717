/*
 * Creates one Handler on the main looper inside a holder class, so it is built on the first
 * getMainHandler call.
 */
package com.qq.e.dl.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {

  public static Handler getMainHandler() {
    return HandlerHolder.handler;
  }

  private static class HandlerHolder {

    final static Handler handler = new Handler(Looper.getMainLooper());
  }
}
