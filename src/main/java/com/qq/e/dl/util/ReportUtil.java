/*
 * Wraps the stat reporter. Timings go out as metric events under fixed ids. Load and success
 * events go through sendReport, which picks the event id by whether errorCode is 0, tags the event
 * with its stage and key, and attaches data only when it is non-empty.
 */
package com.qq.e.dl.util;

import android.text.TextUtils;

import com.qq.e.comm.plugin.stat.MetricEvent;
import com.qq.e.comm.plugin.stat.StatEvent;
import com.qq.e.comm.plugin.stat.StatExtra;
import com.qq.e.comm.plugin.stat.StatInfo;
import com.qq.e.comm.plugin.stat.StatReporter;

public class ReportUtil {

  public static void reportError(int errorCode, String errorMsg) {
    StatEvent event = new StatEvent(1190003);
    event.setCode(errorCode);
    StatInfo info = new StatInfo();
    info.setText(errorMsg);
    event.setInfo(info);
    StatReporter.report(event);
  }

  public static void reportLoadTime(long t) {
    MetricEvent event = new MetricEvent(2230002);
    event.addValue(t);
    StatReporter.reportMetric(event);
  }

  public static void reportRenderTime(long t) {
    MetricEvent event = new MetricEvent(2230003);
    event.addValue(t);
    StatReporter.reportMetric(event);
  }

  /**
   * The stage value is added before the time, so it comes first in the event.
   */
  public static void reportStage(int stage, long t) {
    MetricEvent event = new MetricEvent(2230005);
    event.addValue(stage);
    event.addValue(t);
    StatReporter.reportMetric(event);
  }

  public static void reportDuration(long t) {
    MetricEvent event = new MetricEvent(2230004);
    event.addValue(t);
    StatReporter.reportMetric(event);
  }

  public static void reportLoad(String key, int errorCode, String data) {
    // Stage 1 marks load events, while reportSuccess uses stage 2.
    sendReport(1, key, errorCode, data);
  }

  public static void reportSuccess(String key, int errorCode) {
    sendReport(2, key, errorCode, null);
  }

  private static void sendReport(int stage, String key, int errorCode, String data) {
    // reportLoad(name, 0, null) sends the non-error id with code 1 and no extra. reportLoad(name,
    // 2, str) sends the error id with error code 2 and str as data.
    boolean error = errorCode != 0;
    StatEvent event = new StatEvent(error ? 1190001 : 1190002);
    StatInfo info = new StatInfo();
    info.setText(key);
    event.setInfo(info);
    if (error) {
      event.setErrorCode(errorCode);
    }
    event.setCode(stage);
    StatExtra extra = null;
    if (!TextUtils.isEmpty(data)) {
      extra = new StatExtra();
      extra.put("data", data);
    }
    // For empty data, a null extra is still set explicitly.
    event.setExtra(extra);
    StatReporter.report(event);
  }
}
