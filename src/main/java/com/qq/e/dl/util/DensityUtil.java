package com.qq.e.dl.util;

import android.content.Context;

public class DensityUtil {

  /**
   * Stays 0 until initDensity succeeds; at 0, dpToPx takes one dp as one pixel.
   */
  private static float density;

  public static void initDensity(Context context) {
    if (initNeeded()) {
      density = context.getResources().getDisplayMetrics().density;
    }
  }

  public static int dpToPx(double dp) {
    float scale = density <= 0 ? 1 : density;
    // Rounds half away from zero; e.g. density 2.0 and -1.3 dp gives -3.
    return dp >= 0 ? (int) (scale * dp + 0.5) : -(int) (scale * -dp + 0.5);
  }

  /**
   * True while density is not yet a positive value.
   */
  private static boolean initNeeded() {
    return !(density > 0);
  }

}
