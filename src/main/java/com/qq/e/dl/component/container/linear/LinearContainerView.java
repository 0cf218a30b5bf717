/*
 * Paints a linear container element's decoration around the LinearLayout's usual drawing, with the
 * element coming from setContent.
 */
package com.qq.e.dl.component.container.linear;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import com.qq.e.dl.component.Element;
import com.qq.e.dl.h.background.Decoration;

/**
 * LinearLayout of a linear container: draws the element's background behind the children and its
 * stroke over them.
 */
class LinearContainerView extends LinearLayout {

    /**
     * Null before setContent, and both decoration passes are skipped while it is.
     */
    private Element element;

    public LinearContainerView(Context context) {
        super(context);
    }

    public void setContent(Element element) {
        this.element = element;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Decoration decoration = element == null ? null : element.getDecoration();
        if (decoration != null) {
            // Drawn in onDraw, which View.draw runs before the children, so it sits beneath them.
            decoration.drawBackground(canvas, getWidth(), getHeight());
        }
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw here first, so the foreground covers them.
        super.dispatchDraw(canvas);
        Decoration decoration = element == null ? null : element.getDecoration();
        if (decoration != null) {
            decoration.drawForeground(canvas, getWidth(), getHeight());
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // The color goes to the element's decoration, not to the view, so element must be set by
        // then.
        element.setBackgroundColor(color);
    }
}
