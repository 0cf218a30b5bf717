/*
 * Rotates an element's matrix between a start and an end angle around a fixed pivot as
 * BaseAnimation advances. During a run applyTransform turns the interpolated progress into an
 * angle; when time is up it uses getBaseAngle, which accounts for back-and-forth runs when the
 * step count is 2.
 */
package com.qq.e.comm.plugin.animation;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.qq.e.comm.plugin.drawable.Element;

public class RotateAnimation extends BaseAnimation {

    private float startAngle;
    private float endAngle;
    private float pivotX;
    private float pivotY;

    public RotateAnimation(Element target) {
        super(target);
    }

    public RotateAnimation setPivot(float x, float y) {
        this.pivotX = x;
        this.pivotY = y;
        return this;
    }

    public RotateAnimation setAngles(float start, float end) {
        this.startAngle = start;
        this.endAngle = end;
        return this;
    }

    @Override
    protected void applyTransform(Canvas canvas, Element element, boolean end) {
        if (end) {
            rotateElement(canvas, element, getBaseAngle());
        } else {
            rotateElement(canvas, element, currentAngle());
        }
    }

    // With step count 2 the animation runs back and forth, so odd runs end at the start angle.
    private float getBaseAngle(){
        float angle;
        // With a single run the end pose is always endAngle, even when the step count is 2; a
        // repeat count of 0 repeats forever.
        if (getRepeatCount() == 1 || getStepCount() != 2) {
            angle = endAngle;
        } else {
            // For example, with a repeat count of 3 the runs end at endAngle, startAngle, then
            // endAngle.
            if (getRepeatIndex() % 2 == 0) {
                angle = endAngle;
            } else {
                angle = startAngle;
            }
        }
        return angle;
    }

    private float currentAngle() {
        float angle;
        float progress = getProgress();
        if (interpolator != null) {
            progress = interpolator.getInterpolation(progress);
        }
        if (getStepCount() == 2) {
            if (getRepeatIndex() % 2 != 0) {
                // Reversed run: with angles 0 to 90 and progress 0.25 on repeat 1, this gives 0 +
                // 0.75 * 90 = 67.5.
                angle = startAngle + (1 - progress) * getAngleSpan();
            } else {
                angle = startAngle + progress * getAngleSpan();
            }
        } else {
            angle = startAngle + progress * getAngleSpan();
        }

        return angle;
    }

    private float getAngleSpan() {
        return endAngle - startAngle;
    }

    private void rotateElement(Canvas canvas, Element element, float angle) {
        Matrix matrix = element.getMatrix();
        // The matrix is rebuilt from identity each frame, so angles do not accumulate; the
        // rotation is applied after the move to the element's left and top, so the pivot is in the
        // same coordinates as that position.
        matrix.reset();
        matrix.preTranslate(element.getLeft(), element.getTop());
        matrix.postRotate(angle, pivotX, pivotY);
    }
}
