/*
 * Holds the position, size, alpha, matrix and paint that animations and subclasses read when
 * drawing. Position may be given as a top-left corner or as a center, and the getters fall back
 * from one to the other, so getLeft, getTop and the center getters work with whichever is set. The
 * matrix belongs to the element and is rewritten by animations such as RotateAnimation.
 */
package com.qq.e.comm.plugin.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.qq.e.comm.plugin.animation.BaseAnimation;

public abstract class Element {
    // Float.MIN_VALUE marks a coordinate as unset.
    protected float x = Float.MIN_VALUE;
    protected float y = Float.MIN_VALUE;
    protected float centerX = Float.MIN_VALUE;
    protected float centerY = Float.MIN_VALUE;
    protected int height;
    protected int width;
    /**
     * TextElement draws an empty string when this is 0.
     */
    protected int alpha = 255;
    /**
     * Added by the center getters only; getLeft and getTop ignore it.
     */
    protected float offsetX;
    protected float offsetY;
    protected BaseAnimation animation;
    protected final Matrix matrix = new Matrix();
    protected final Paint paint = new Paint();

    public Element() {
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }


    public Element setX(float x) {
        this.x = x;
        return this;
    }

    public float getCenterX() {
        if (centerX != Float.MIN_VALUE) {
            return centerX + offsetX;
        } else if (x == Float.MIN_VALUE) {
            return 0;
        } else {
            // Example: x 10, width 40 and offsetX 5 give 10 + 20 + 5 = 35.
            return x + width / 2f + offsetX;
        }
    }

    public float getCenterY() {
        if (centerY != Float.MIN_VALUE) {
            return centerY + offsetY;
        } else if (y == Float.MIN_VALUE) {
            return 0;
        } else {
            return y + height / 2f + offsetY;
        }
    }

    public abstract void draw(Canvas canvas);

    public Matrix getMatrix() {
        return matrix;
    }

    public Paint getPaint() {
        return paint;
    }

    public float getLeft() {
        // Falls back to the center minus half the width using integer division, e.g. centerX 50
        // with width 41 gives 30; with neither set the left is 0.
        return x == Float.MIN_VALUE ? centerX == Float.MIN_VALUE ? 0 : centerX - width / 2
                : x;
    }

    public float getTop() {
        return y == Float.MIN_VALUE ? centerY == Float.MIN_VALUE ? 0 : centerY - height / 2
                : y;
    }

    public Element setHeight(int height) {
        this.height = height;
        return this;
    }

    public void setAnimation(BaseAnimation animation) {
        this.animation = animation;
    }

    public BaseAnimation getAnimation() {
        return animation;
    }
    public Element setY(float y) {
        this.y = y;
        return this;
    }

    public Element setWidth(int width) {
        this.width = width;
        return this;
    }
}
