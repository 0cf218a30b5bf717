package com.qq.e.dl.report;

import com.qq.e.dl.util.ReportUtil;

/**
 * Template cache reports, handed on to ReportUtil.
 */
public class TemplateReporter {

  /**
   * The cost of a cache stage: 1 save, 2 template load, 3 id list load.
   */
  public static void reportCost(int stage, long cost) {
    // The stage number is handed on unchanged.
    ReportUtil.reportStage(stage, cost);
  }

  /**
   * Reported through ReportUtil as an error, with the id attached.
   */
  public static void reportId(int code, String id) {
    ReportUtil.reportError(code, id);
  }
}
