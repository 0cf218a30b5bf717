/*
 * Plays child animations one after another on a shared canvas as a single animation. The parent's
 * own timing comes from BaseAnimation, but its transform and element drawing do nothing. Its
 * duration is derived from the children, and its start time is cascaded so each child starts where
 * the previous one's duration ends. Each frame the parent advances its own clock and listeners,
 * then lets the first child that is not yet time-up draw.
 */
package com.qq.e.comm.plugin.animation;

import android.animation.TimeInterpolator;
import android.graphics.Canvas;

import com.qq.e.comm.plugin.drawable.Element;

import java.util.ArrayList;

public class SequenceAnimation extends BaseAnimation {

    /**
     * Most recently accepted child; it keeps drawing once every child is time-up.
     */
    private BaseAnimation lastChild;

    private boolean isValidChild(BaseAnimation animation) {
        boolean valid = false;
        // Null children are dropped without error; a negative repeat count is accepted and counts
        // as one run.
        if (animation == null) {

        } else if (animation.getRepeatCount() == 0) {
            throw new IllegalArgumentException("子动画不允许是一直重复的动画，否则会影响后续子动画的执行！");
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public BaseAnimation setDuration(long duration){
        return this;
    }
    @Override
    public BaseAnimation setInterpolator(TimeInterpolator interpolator) {
        return this;
    }

    @Override
    protected void drawElementFrame(Canvas canvas, Element element, boolean end, boolean draw) {

    }

    @Override
    protected void applyTransform(Canvas canvas, Element element, boolean end) {

    }

    private final ArrayList<BaseAnimation> children = new ArrayList<>();

    public SequenceAnimation(Element target) {
        super(target);
    }

    public void addChild(BaseAnimation child) {
        if (isValidChild(child)) {
            children.add(child);
            lastChild = child;
        }
    }

    // Each child starts when the previous one's duration has passed.
    @Override
    public void setStartTime(long startTime) {
        super.setStartTime(startTime);
        long t = getStartTime();
        for (BaseAnimation child : children) {
            if (child != null) {
                // Example: a start of T with children of 500 and 300 ms gives child start times T
                // and T + 500.
                child.setStartTime(t);
                t += child.getDuration();
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        for (BaseAnimation child : children){
            child.reset();
        }
    }
    @Override
    protected void resetTimers(){
        // When the parent repeats, the children are zeroed too, so the next frame restamps them
        // all through setStartTime.
        super.resetTimers();
        for (BaseAnimation child : children){
            child.resetTimers();
        }
    }
    @Override
    public long getDuration() {
        // The sum is stored in duration and computed only while it is 0; e.g. children of 500 ms
        // and 300 ms with start delays 0 and 100 and repeat counts 1 and 2 give 500 + 400 * 2 =
        // 1300.
        if (duration == 0) {
            for (BaseAnimation child : children) {
                if (child != null) {
                    duration += (child.getDuration() + child.getStartDelay()) * child.getRepeatCount();
                }
            }
        }
        return duration;
    }

    // Draws the first unfinished child; once all are done, the last child keeps drawing its final frame.
    @Override
    public void drawFrame(Canvas canvas, int fps, boolean clear, boolean draw) {
        super.drawFrame(canvas, fps, clear, draw);

        for (BaseAnimation child : children) {
            // A child's elapsed time moves only inside its own drawFrame, so a child with a
            // positive duration that has not drawn yet is not time-up, and the children are
            // reached one at a time.
            if (child != null && !child.isTimeUp()) {
                child.drawFrame(canvas, fps, clear, draw);
                return;
            }
        }
        if (lastChild != null) {
            lastChild.drawFrame(canvas, fps, clear, draw);
        }
    }
}
