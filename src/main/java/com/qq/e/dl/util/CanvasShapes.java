/*
 * Static helpers that stroke borders or clip a canvas to a w by h rectangle, using border width b
 * and per-corner radii, with negative radii raised to 0. Every call reuses one static RectF and
 * one static Path, setting or resetting them before use.
 */
package com.qq.e.dl.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class CanvasShapes {

  private static RectF rect = new RectF();
  private static Path path = new Path();

  public static void drawBorder(Canvas canvas, Paint p, int w, int h, int b, int r) {
    if (canvas == null || p == null) {
      return;
    }
    // With no border and no radius, the paint fills the whole current clip. Otherwise one radius
    // is traced for all four corners.
    if (b == 0 && r == 0) {
      canvas.drawPaint(p);
    } else {
      drawRoundRectPath(canvas, p, w, h, b, r, r, r, r);
    }
  }

  public static void drawRoundedBorder(Canvas canvas, Paint p, int w, int h, int b, int r) {
    // A zero border draws nothing here, whereas drawBorder fills in that case.
    if (b == 0) {
      return;
    }
    drawRoundedBorderCorners(canvas, p, w, h, b, r, r, r, r);
  }

  public static void drawRoundedBorderCorners(Canvas canvas, Paint p, int w, int h, int b, int tl,
      int tr, int bl, int br) {
    if (canvas == null || p == null) {
      return;
    }
    if (tl < 0) {
      tl = 0;
    }
    if (tr < 0) {
      tr = 0;
    }
    if (bl < 0) {
      bl = 0;
    }
    if (br < 0) {
      br = 0;
    }

    // hb puts each edge half a border inside the bounds: with w=100 and b=4, the left edge is at
    // x=2 and the right at x=98.
    float hb = b / 2f;

    // Each edge stops where a corner radius starts, leaving those spans to the arcs below.
    canvas.drawLine(hb, tl, hb, h - bl, p);
    canvas.drawLine(tl, hb, w - tr, hb, p);
    canvas.drawLine(w - hb, tr, w - hb, h - br, p);
    canvas.drawLine(bl, h - hb, w - br, h - hb, p);

    if (tl > 0) {
      // The oval side is 2*tl-b, shifted by hb. With tl=10 and b=4 it spans 2 to 18, so the arc
      // meets the inset edges.
      rect.set(0, 0, 2 * tl - b, 2 * tl - b);
      rect.offset(hb, hb);
      canvas.drawArc(rect, 180, 90, false, p);
    }
    if (tr > 0) {
      rect.set(w - (2 * tr - b), 0, w, 2 * tr - b);
      rect.offset(-hb, hb);
      canvas.drawArc(rect, 270, 90, false, p);
    }
    if (br > 0) {
      rect.set(w - (2 * br - b), h - (2 * br - b), w, h);
      rect.offset(-hb, -hb);
      canvas.drawArc(rect, 0, 90, false, p);
    }
    if (bl > 0) {
      rect.set(0, h - (2 * bl - b), 2 * bl - b, h);
      rect.offset(hb, -hb);
      canvas.drawArc(rect, 90, 90, false, p);
    }
  }

  public static void drawRoundRectPath(Canvas canvas, Paint p, int w, int h, int b, int tl, int tr,
      int bl, int br) {
    if (canvas == null || p == null) {
      return;
    }
    if (tl < 0) {
      tl = 0;
    }
    if (tr < 0) {
      tr = 0;
    }
    if (bl < 0) {
      bl = 0;
    }
    if (br < 0) {
      br = 0;
    }

    // The path is inset by b-1 for a positive border: b=4 puts the top edge at y=3, and b=0 keeps
    // it at 0.
    float offset = b > 0 ? b - 1 : b;

    path.reset();
    // The path goes clockwise (top, right, bottom, left), and each arcTo joins the current point
    // to the arc's start.
    path.moveTo(tl, offset);
    path.lineTo(w - tr, offset);
    if (tr > 0) {
      // With w=100, tr=10 and offset 3, the oval spans x 83 to 97 and y 3 to 17. Its arc runs from
      // (90,3), where the top line ends, to (97,10), where the right edge begins.
      rect.set(w - (tr - offset) * 2, 0, w, (tr - offset) * 2);
      rect.offset(-offset, offset);
      path.arcTo(rect, 270, 90);
    }
    path.lineTo(w - offset, h - br);
    if (br > 0) {
      rect.set(w - (br - offset) * 2, h - (br - offset) * 2, w, h);
      rect.offset(-offset, -offset);
      path.arcTo(rect, 0, 90);
    }
    path.lineTo(bl, h - offset);
    if (bl > 0) {
      rect.set(0, h - (bl - offset) * 2, (bl - offset) * 2, h);
      rect.offset(offset, -offset);
      path.arcTo(rect, 90, 90);
    }
    path.lineTo(offset, tl);
    if (tl > 0) {
      rect.set(0, 0, (tl - offset) * 2, (tl - offset) * 2);
      rect.offset(offset, offset);
      path.arcTo(rect, 180, 90);
    }

    canvas.drawPath(path, p);
  }

  /**
   * Uses one radius for all four corners.
   */
  public static void clipRoundRect(Canvas canvas, int w, int h, int b, int r) {
    clipRoundRectCorners(canvas, w, h, b, r, r, r, r);
  }

  public static void clipRoundRectCorners(Canvas canvas, int w, int h,
      int b, int tl, int tr, int bl, int br) {
    if (canvas == null) {
      return;
    }
    if (tl < 0) {
      tl = 0;
    }
    if (tr < 0) {
      tr = 0;
    }
    if (bl < 0) {
      bl = 0;
    }
    if (br < 0) {
      br = 0;
    }
    // When all radii are zero, no clip is added and the canvas keeps its current clip.
    if (tl == 0 && tr == 0 && bl == 0 && br == 0) {
      return;
    }

    path.reset();
    path.moveTo(tl, 0);
    path.lineTo(w - tr, 0);
    if (tr > 0) {
      // Clip arcs use ovals of side 2r placed at the bounds, with no border inset.
      rect.set(w - tr * 2, 0, w, tr * 2);
      path.arcTo(rect, 270, 90);
    }
    path.lineTo(w, h - br);
    if (br > 0) {
      rect.set(w - br * 2, h - br * 2, w, h);
      path.arcTo(rect, 0, 90);
    }
    path.lineTo(bl, h);
    if (bl > 0) {
      rect.set(0, h - bl * 2, bl * 2, h);
      path.arcTo(rect, 90, 90);
    }
    path.lineTo(0, tl);
    if (tl > 0) {
      rect.set(0, 0, tl * 2, tl * 2);
      path.arcTo(rect, 180, 90);
    }

    // The clip stays in effect until the caller restores the canvas.
    canvas.clipPath(path);
  }
}
