/*
 * Paints an element's background as a solid or linear-gradient fill in a rounded shape, with an
 * optional stroke drawn over it in the foreground pass. A non-null params array switches the fill
 * to gradient mode, and while it is set fillColor is ignored. setParams and setFillColor return
 * whether the visible fill changed. Both Paint objects are created on first use and reused
 * afterwards.
 */
package com.qq.e.dl.h.background;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.qq.e.dl.util.CanvasShapes;

public class BackgroundDrawer implements Decoration {
    // [int[] gradient colors, Integer gradient direction]
    protected Object[] params = null;
    protected int fillColor = Color.TRANSPARENT;
    protected int cornerRadius = 0;
    protected int strokeWidth = 0;
    protected int strokeColor = Color.BLACK;

    protected Paint fillPaint;

    protected Paint strokePaint;

    public boolean setParams(Object[] backgroundParams) {
        // The arrays are compared by reference, so a new array with the same contents still counts
        // as a change and returns true.
        if (params != backgroundParams) {
            this.params = backgroundParams;
            return true;
        }
        return false;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void drawStroke(Canvas canvas, int width, int height) {
        // Nothing is drawn when the stroke width is zero or the area is empty. The stroke paint is
        // reused, and its width and color are refreshed on every draw.
        if (strokeWidth > 0 && width > 0 && height > 0) {
            if (strokePaint == null) {
                strokePaint = new Paint();
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setAntiAlias(true);
            }
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(strokeColor);
            CanvasShapes.drawRoundedBorder(canvas, strokePaint, width, height, strokeWidth, cornerRadius);
        }
    }

    public boolean setFillColor(int value) {
        if(value == fillColor) {
            return false;
        }
        fillColor = value;
        // While a gradient is set, the new color is stored but not shown, so the method returns
        // false. For example, changing white to red with params set returns false.
        return params == null;
    }

    @Override
    public void drawFill(Canvas canvas, int width, int height) {
        // Drawing is skipped for an empty area, or when there is no gradient and the color is
        // fully transparent (0).
        if (width <= 0 || height <= 0 || (params == null && fillColor == Color.TRANSPARENT)) {
            return;
        }

        // The Paint is created once and reused across draws; only the shader or color is updated,
        // and a solid color clears an earlier gradient's shader.
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
        }
        if (params != null) {
            float startX = 0f;
            float startY = 0f;
            float stopX = 0f;
            float stopY = 0f;

            // params must hold an int[] at index 0 and an Integer at index 1, otherwise the casts
            // throw. Direction 1 runs left to right, 2 runs top-left to bottom-right and 3 runs
            // top-right to bottom-left. Any other value runs top to bottom, so direction 2 on a
            // 200x100 area goes from (0,0) to (200,100).
            int direction = (Integer) params[1];
            switch (direction) {
                case 1://水平线
                    startX = 0;
                    startY = 0;
                    stopX = width;
                    stopY = 0;
                    break;
                case 2://45°
                    startX = 0;
                    startY = 0;
                    stopX = width;
                    stopY = height;
                    break;
                case 3://反向对角线
                    startX = width;
                    startY = 0;
                    stopX = 0;
                    stopY = height;
                    break;
                default://竖直线
                    startX = 0;
                    startY = 0;
                    stopX = 0;
                    stopY = height;
                    break;
            }

            // 开始颜色，结束颜色，渐变方向（角度）
            int[] lineColors = (int[]) params[0];
            // Only the first and last colors are used, so middle entries are ignored and a
            // one-color array gives a flat fill. The shader is rebuilt on each draw because its
            // end points depend on the current size.
            LinearGradient linearGradient = new LinearGradient(startX, startY, stopX, stopY,
                    lineColors[0], lineColors[lineColors.length - 1], Shader.TileMode.CLAMP);
            fillPaint.setShader(linearGradient);
        } else {
            fillPaint.setShader(null);
            fillPaint.setColor(fillColor);
        }
        // The fill shape uses the same stroke width and corner radius that drawStroke uses.
        CanvasShapes.drawBorder(canvas, fillPaint, width, height, strokeWidth, cornerRadius);
    }

    @Override
    public void drawBackground(Canvas canvas, int width, int height) {
        drawFill(canvas, width, height);
    }

    @Override
    public void drawForeground(Canvas canvas, int width, int height) {
        drawStroke(canvas, width, height);
    }

    public boolean hasBackground() {
        // Returns true if any fill color, gradient, stroke or corner radius is set, even when the
        // stroke width is negative.
        return fillColor != Color.TRANSPARENT || strokeWidth != 0 || cornerRadius != 0 || params != null;
    }
}
