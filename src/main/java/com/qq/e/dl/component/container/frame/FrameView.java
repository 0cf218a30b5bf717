/*
 * Paints a frame container element's decoration around the FrameLayout's normal drawing, with the
 * element set through setContent.
 */
package com.qq.e.dl.component.container.frame;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import com.qq.e.dl.component.Element;
import com.qq.e.dl.h.background.Decoration;

/**
 * FrameLayout of a frame container: draws the element's background behind the children and its
 * stroke over them.
 */
class FrameView extends FrameLayout {

    /**
     * Null until setContent; while it is null, no decoration is drawn.
     */
    private Element element;

    public FrameView(Context context) {
        super(context);
    }

    public void setContent(Element element) {
        this.element = element;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Decoration decoration = element == null ? null : element.getDecoration();
        if (decoration != null) {
            // View.draw calls onDraw before dispatchDraw, so this lies under the children.
            decoration.drawBackground(canvas, getWidth(), getHeight());
        }
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the foreground covers them.
        super.dispatchDraw(canvas);
        Decoration decoration = element == null ? null : element.getDecoration();
        if (decoration != null) {
            decoration.drawForeground(canvas, getWidth(), getHeight());
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Sends the color to the element's decoration, so setContent must have been called first.
        element.setBackgroundColor(color);
    }
}
