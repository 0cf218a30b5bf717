/*
 * Draws a single line of text, with its color, size, alignment and shadow set on the inherited
 * paint.
 */
package com.qq.e.comm.plugin.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextElement extends Element {
    private String text;
    private int color;
    private float textSize;

    public TextElement(String text, int color, float textSize) {
        this.text = text;
        this.color = color;
        this.textSize = textSize;
        initPaint();
    }

    private void initPaint() {
        if (paint != null) {
            // setFlags replaces the whole flag set, so the dither and bitmap-filter flags from
            // Element's constructor are cleared here and only anti-aliasing remains.
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setColor(color);
            paint.setTextSize(textSize);
        }
    }

    public String getText() {
        return text == null || alpha == 0 ? "" : text;
    }

    public TextElement setTextAlign(Paint.Align alignStyle) {
        if (paint != null) {
            paint.setTextAlign(alignStyle);
        }
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // drawText treats the y argument as the text baseline, so getTop positions the baseline,
        // and the alignment set above decides how the text sits around getLeft.
        canvas.drawText(getText(), getLeft(), getTop(), getPaint());
    }

    public TextElement setShadow(float radius, float x, float y, int color) {
        if (paint != null) {
            paint.setShadowLayer(radius, x, y, color);
        }
        return this;
    }
}
