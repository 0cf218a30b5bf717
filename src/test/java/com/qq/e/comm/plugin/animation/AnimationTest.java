/*
 * Checks frame-by-frame animation of drawable elements. Each test builds an animation on
 * TextElement or GroupElement targets, moves its start time into the past with setStartTime, calls
 * draw one or more times, and reads the pose back from the element's matrix. The canvas records
 * the text each draw paints, so a test can see which elements a draw reached. Every rotation
 * pivots at (10, 20), which is the left/top of every element built here. Finish and progress
 * listeners are counted through one-slot arrays or lists that the anonymous listeners fill.
 */
package com.qq.e.comm.plugin.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.qq.e.comm.plugin.drawable.Element;
import com.qq.e.comm.plugin.drawable.GroupElement;
import com.qq.e.comm.plugin.drawable.TextElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {

    /**
     * Shared with the canvas below. Each test gets a fresh list because JUnit makes a new instance
     * per test.
     */
    private final List<String> drawn = new ArrayList<>();
    /**
     * drawText is overridden to record only the string, so nothing is painted into the 100 by 100
     * bitmap and the entries follow the order of draws.
     */
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            drawn.add(text);
        }
    };

    private static TextElement text(String s, float left, float top) {
        // Black at size 12. The tests never read the colour or size, only the position set below.
        TextElement element = new TextElement(s, 0xff000000, 12);
        element.setX(left);
        element.setY(top);
        return element;
    }

    /**
     * Reads the rotation back from the 3x3 matrix values: for a rotation by a, MSCALE_X is cos a
     * and MSKEW_Y is sin a, so atan2 returns a. At 90 degrees that is atan2(1, 0) = 90.
     */
    private static float angle(Element element) {
        float[] v = new float[9];
        element.getMatrix().getValues(v);
        // the pivot is the left/top of every element here, so the translation stays there
        assertEquals(element.getLeft(), v[Matrix.MTRANS_X], 0.01);
        assertEquals(element.getTop(), v[Matrix.MTRANS_Y], 0.01);
        return (float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
    }

    private static RotateAnimation rotate(Element target, long duration) {
        // Every rotation here turns from 0 to 90 degrees about (10, 20), so an elapsed share s
        // gives 90 * s degrees; 500 of 1000 ms gives 45.
        RotateAnimation animation = new RotateAnimation(target).setPivot(10, 20).setAngles(0, 90);
        animation.setDuration(duration);
        return animation;
    }

    /**
     * Returns a one-element array that the listener increments, because an anonymous class can
     * only capture effectively final locals. The caller reads finished[0] after each draw.
     */
    private static int[] countFinishes(BaseAnimation animation) {
        final int[] finished = new int[1];
        animation.finishListener = new BaseAnimation.FinishListener() {
            @Override
            public void onFinish() {
                finished[0]++;
            }
        };
        return finished;
    }

    @Test
    public void rotateFollowsElapsedShareRunsBackOnOddRepeatAndHoldsEndPose() {
        TextElement element = text("A", 10, 20);
        RotateAnimation animation = rotate(element, 1000);
        // With step count 2, the repeat with index 1 runs from 90 back to 0, as the asserts below
        // show. Repeat count 2 gives two runs before the single finish.
        animation.setStepCount(2).setRepeatCount(2);
        int[] finished = countFinishes(animation);

        // Starting 500 ms ago means half of the 1000 ms run, so 0 + 0.5 * 90 = 45 degrees. The
        // tolerance of 3 covers the time that passes before the draw.
        animation.setStartTime(System.currentTimeMillis() - 500);
        animation.draw(canvas, 60);
        assertEquals(45, angle(element), 3);
        assertEquals(0, finished[0]);

        // the first run is over: the repeat starts and runs back from the end angle
        animation.setStartTime(System.currentTimeMillis() - 2000);
        animation.draw(canvas, 60);
        assertEquals(1, animation.getRepeatIndex());
        assertEquals(90, angle(element), 3);
        // 250 ms into the run back gives 90 - 0.25 * 90 = 67.5 degrees.
        animation.setStartTime(System.currentTimeMillis() - 250);
        animation.draw(canvas, 60);
        assertEquals(67.5, angle(element), 3);

        // Past the end of the second run, the pose returns to the start angle 0, and the finish
        // listener has fired once by the end of these two draws.
        animation.setStartTime(System.currentTimeMillis() - 2000);
        animation.draw(canvas, 60);
        animation.draw(canvas, 60);
        assertEquals(0, angle(element), 0.01);
        assertEquals(1, finished[0]);
    }

    @Test
    public void repeatsWithDelayFinishAtLastRunReportEachRunAndHoldRunEndPose() {
        TextElement element = text("A", 10, 20);
        RotateAnimation animation = rotate(element, 1000);
        animation.setStartDelay(100).setRepeatCount(2);
        int[] finished = countFinishes(animation);
        final List<Float> progress = new ArrayList<>();
        animation.progressListener = new BaseAnimation.ProgressListener() {
            @Override
            public void onProgress(float value) {
                progress.add(value);
            }
        };

        // 900 ms is inside the first 1000 ms run. The 90-degree pose at 1050 ms below shows that
        // the delay follows a run rather than coming before the first one.
        animation.setStartTime(System.currentTimeMillis() - 900);
        animation.draw(canvas, 60);
        // waiting in the delay after the first run: the end pose, but not finished
        animation.setStartTime(System.currentTimeMillis() - 1050);
        animation.draw(canvas, 60);
        assertEquals(90, angle(element), 0.01);
        assertEquals(0, finished[0]);
        // 1200 ms passes the 1000 ms run and its 100 ms delay, so the second run begins.
        animation.setStartTime(System.currentTimeMillis() - 1200);
        animation.draw(canvas, 60);
        assertEquals(1, animation.getRepeatIndex());
        // the second run reports its progress anew
        animation.setStartTime(System.currentTimeMillis() - 500);
        animation.draw(canvas, 60);
        assertEquals(2, progress.size());
        assertEquals(0.5, progress.get(1), 0.05);
        animation.setStartTime(System.currentTimeMillis() - 2000);
        animation.draw(canvas, 60);
        assertEquals(1, finished[0]);

        // an endless back-and-forth run waits at the start angle after running back
        RotateAnimation endless = rotate(element, 1000);
        endless.setStepCount(2).setStartDelay(100).setRepeatCount(0);
        // 1200 ms covers the first run and its delay, which moves the animation to the run back.
        // The next draw, 1050 ms into that run, is past its 1000 ms end, so it sits in the delay
        // at 0 degrees.
        endless.setStartTime(System.currentTimeMillis() - 1200);
        endless.draw(canvas, 60);
        endless.setStartTime(System.currentTimeMillis() - 1050);
        endless.draw(canvas, 60);
        assertEquals(1, endless.getRepeatIndex());
        assertEquals(0, angle(element), 0.01);
    }

    @Test
    public void sequenceRunsChildrenInTurnAndRefusesEndlessChild() {
        TextElement first = text("A", 10, 20);
        TextElement second = text("B", 10, 20);
        SequenceAnimation sequence = new SequenceAnimation(first);
        sequence.addChild(rotate(first, 300));
        sequence.addChild(rotate(second, 500));
        BaseAnimation repeated = rotate(first, 300).setStartDelay(100).setRepeatCount(2);
        SequenceAnimation withRepeats = new SequenceAnimation(first);
        withRepeats.addChild(repeated);
        withRepeats.addChild(rotate(second, 500));
        // Each run of the repeated child takes its 100 ms delay plus 300 ms, so 2 * 400 + 500 =
        // 1300 ms. getDuration counts every run of a child, not just one.
        assertEquals(1300, withRepeats.getDuration());

        // Even 10 s after the start, one draw moves only the first child to its end pose. The
        // second child stays untouched and only "A" is painted.
        sequence.setStartTime(System.currentTimeMillis() - 10000);
        sequence.draw(canvas, 60);
        assertEquals(90, angle(first), 0.01);
        assertTrue(second.getMatrix().isIdentity());
        assertEquals(1, drawn.size());

        // The next draw moves on to the second child.
        sequence.draw(canvas, 60);
        assertEquals(90, angle(second), 0.01);

        // Repeat count 0 is the endless case, and addChild must throw IllegalArgumentException for
        // it; reaching the assert fails the test.
        try {
            sequence.addChild(rotate(second, 100).setRepeatCount(0));
            assertTrue("an endless child is refused", false);
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void groupTargetTransformsAndDrawsEachChildNotTheGroup() {
        TextElement a = text("A", 10, 20);
        TextElement b = text("B", 10, 20);
        // The null between the children is accepted. The group's own matrix stays untouched, the
        // rotation goes onto a and b, and they are painted in that order.
        GroupElement group = new GroupElement(a, null, b);
        RotateAnimation animation = rotate(group, 1000);
        animation.setStartTime(System.currentTimeMillis() - 2000);
        animation.draw(canvas, 60);

        assertEquals(90, angle(a), 0.01);
        assertEquals(90, angle(b), 0.01);
        assertTrue(group.getMatrix().isIdentity());
        assertEquals(2, drawn.size());
        assertEquals("A", drawn.get(0));
        assertEquals("B", drawn.get(1));
        // One draw past the end of the 1000 ms run does not yet mark the animation as ended.
        assertFalse(animation.isEnded());
    }
}
