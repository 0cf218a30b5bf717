/*
 * Drives a time-based transform of one Element, or of each child of a GroupElement, frame by frame
 * on a Canvas. Each drawFrame call measures wall-clock time since startTime, clamps it to the
 * duration, and either hands subclasses the current progress through applyTransform or, once time
 * is up, asks them for the end pose. Repeats are counted in repeatIndex; each one starts after
 * startDelay has passed since the previous run finished, by zeroing the timers so the next frame
 * stamps a fresh start time. The progress listener is throttled, and the finish listener is called
 * at most once until reset.
 */
package com.qq.e.comm.plugin.animation;

import android.animation.TimeInterpolator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.animation.LinearInterpolator;

import com.qq.e.comm.plugin.drawable.Element;
import com.qq.e.comm.plugin.drawable.GroupElement;

import java.util.List;

public abstract class BaseAnimation {
    public interface ProgressListener {
        void onProgress(float progress);
    }
    public interface FinishListener{
        void onFinish();
    }
    private final Element target;
    /**
     * Milliseconds since startTime, held at no more than duration while the animation runs; it is
     * no longer updated after end().
     */
    protected long elapsedTime;
    /**
     * Milliseconds past the end of the current run, compared against startDelay to decide when the
     * next repeat begins.
     */
    protected long repeatTime;
    /**
     * Wall-clock start of the current run; 0 means not started, and the next drawFrame stamps the
     * current time.
     */
    protected long startTime;
    protected long duration = 0;
    protected boolean ended;
    private long lastStartTime = 0;
    private int repeatCount = 1;
    private int repeatIndex = 0;
    /**
     * Read by subclasses; RotateAnimation treats 2 as a back-and-forth run that reverses on odd
     * repeats.
     */
    protected int stepCount = 1;
    /**
     * Null until setInterpolator is called; RotateAnimation checks for null before shaping
     * progress.
     */
    protected TimeInterpolator interpolator;
    protected long startDelay;
    protected FinishListener finishListener;
    protected ProgressListener progressListener;
    protected long lastProgressTime;
    protected boolean finishNotified;

    public BaseAnimation(Element target) {
        this.target = target;
    }

    public long getStartDelay() {
        return startDelay;
    }

    public BaseAnimation setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public BaseAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Element getTarget() {
        return target;
    }

    /**
     * Linear fraction of the run, e.g. 250 ms elapsed of 1000 gives 0.25; a zero or negative
     * duration yields 0 instead of dividing by it.
     */
    public float getProgress() {
        if (duration <= 0) {
            return 0f;
        }

        return (float) elapsedTime / duration;
    }

    public int getRepeatCount() {
        // Negative counts read as a single run, while 0 is passed through and means repeat
        // forever.
        return repeatCount < 0 ? 1 : repeatCount;
    }

    public int getRepeatIndex() {
        return repeatIndex;
    }

    public BaseAnimation setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public BaseAnimation setInterpolator(TimeInterpolator interpolator) {
        if (interpolator != null) {
            this.interpolator = interpolator;
        } else {
            this.interpolator = new LinearInterpolator();
        }
        return this;
    }

    public void end() {
        this.ended = true;
    }

    public int getStepCount() {
        return stepCount;
    }

    public BaseAnimation setStepCount(int count) {
        this.stepCount = count;
        return this;
    }

    public long getLastStartTime() {
        return lastStartTime;
    }

    // A repeat count of 0 means the animation repeats forever.
    private boolean hasRepeatsLeft() {
        return repeatCount == 0 || repeatIndex < repeatCount - 1;
    }

    public void clearCanvas(Canvas canvas) {
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    protected void notifyFinish(){
        // finishNotified limits this to one call until reset clears it.
        if (finishListener != null && !finishNotified) {
            finishListener.onFinish();
            finishNotified = true;
        }
    }


    protected void notifyProgress(){
        // Throttled on elapsed animation time rather than the wall clock: the listener fires only
        // when more than 100 ms have elapsed since the last report.
        if (progressListener != null && elapsedTime - lastProgressTime > 100) {
            progressListener.onProgress(getProgress());
            lastProgressTime = elapsedTime;
        }
    }

    public boolean isEnded() {
        return ended;
    }

    public boolean isTimeUp() {
        // With a duration of 0 this is true from the first frame, so such an animation goes
        // straight to its end pose.
        return elapsedTime >= getDuration();
    }

    /**
     * Clears the run and repeat state but keeps repeatTime; resetTimers below clears only timing
     * and the progress throttle, so repeatIndex survives between repeats.
     */
    public void reset() {
        startTime = 0;
        elapsedTime = 0;
        ended = false;
        repeatIndex = 0;
        finishNotified = false;
        lastProgressTime = 0;
    }

    protected void resetTimers() {
        elapsedTime = 0;
        repeatTime = 0;
        startTime = 0;
        lastProgressTime = 0;
    }

    public void draw(Canvas canvas, int fps) {
        drawFrame(canvas, fps, true, true);
    }

    public void drawFrame(Canvas canvas, int fps, boolean clear, boolean draw) {
        if (startTime == 0) {
            setStartTime(System.currentTimeMillis());
        }
        if (!isEnded()) {
            // Clamping keeps progress from exceeding 1 when a frame arrives after the run should
            // have ended.
            elapsedTime = System.currentTimeMillis() - startTime;
            if (elapsedTime > getDuration()) {
                elapsedTime = getDuration();
            }

            // Restart once the delay after the finished run has passed.
            if (isTimeUp() && hasRepeatsLeft()) {
                // Example: with duration 1000, startDelay 200 and repeatCount 3, the run ends at
                // 1000 ms, the end pose is held until repeatTime passes 200, then repeatIndex
                // becomes 1; after index 2 no repeats are left.
                repeatTime = System.currentTimeMillis() - startTime - duration;
                // startDelay is consulted only here, so it spaces repeats but does not delay the
                // first run.
                if (repeatTime > startDelay) {
                    // Zeroing startTime makes the next frame stamp a new start; this frame still
                    // draws the start pose with elapsedTime 0.
                    resetTimers();
                    repeatIndex++;
                }
            }
        }

        // clearCanvas wipes the entire canvas to transparent, not just the target's area.
        if (clear) {
            clearCanvas(canvas);
        }

        // While waiting between repeats, or after the last run, the element is held at its end
        // pose; the finish listener hears only the end of the last run.
        if (isTimeUp()) {
            drawTargets(canvas, true, draw);
            if (!hasRepeatsLeft()) {
                notifyFinish();
            }
        } else {
            drawTargets(canvas, false, draw);
            notifyProgress();
        }
    }

    protected void drawElement(Canvas canvas, Element target) {
        try {
            target.draw(canvas);
        } catch (Throwable tr) {
        }
    }

    /**
     * A GroupElement is never drawn itself; each non-null child gets the transform and draw in
     * list order.
     */
    private void drawTargets(Canvas canvas, boolean end, boolean draw) {
        Element target = getTarget();
        if (target != null) {
            if (target instanceof GroupElement) {
                List<Element> children = ((GroupElement) target).getChildren();
                for (Element child : children) {
                    if (child != null) {
                        drawElementFrame(canvas, child, end, draw);
                    }
                }
            } else {
                drawElementFrame(canvas, target, end, draw);
            }
        }
    }

    /**
     * The transform runs even when draw is false, so the element's matrix is updated without
     * painting it.
     */
    protected void drawElementFrame(Canvas canvas, Element element, boolean end, boolean draw) {
        applyTransform(canvas, element, end);
        if (draw) {
            drawElement(canvas, element);
        }
    }

    /**
     * end is true when the run is over and the subclass should apply its final pose instead of one
     * derived from getProgress.
     */
    protected abstract void applyTransform(Canvas canvas, Element element, boolean end);

}
