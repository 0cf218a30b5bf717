package com.qq.e.dl.h.background;

import android.graphics.Canvas;

/**
 * What an element's view draws behind its content (the fill) and around it (the stroke).
 */
public interface Decoration {

    void drawFill(Canvas canvas, int width, int height);

    void drawStroke(Canvas canvas, int width, int height);

    /**
     * Called before the view's content; drawForeground after its children.
     */
    void drawBackground(Canvas canvas, int width, int height);

    void drawForeground(Canvas canvas, int width, int height);
}
