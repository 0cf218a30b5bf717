/*
 * Checks that a text element's template transition drives its view's translation on the main
 * looper once the view is attached, with a 100 ms delay, a 500 ms run and one repeat. idleUntil
 * advances the looper in 10 ms steps, so the test controls the clock each frame sees.
 */
package com.qq.e.dl.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.qq.e.dl.ElementContext;
import com.qq.e.dl.component.Element;
import com.qq.e.dl.h.k.text.TextElement;
import com.qq.e.dl.template.TemplateRegistry;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class TransitionTest {

  private long start;

  private void idleUntil(long ms) {
    // Runs until uptime reaches start + ms; start is reset before each phase.
    while (SystemClock.uptimeMillis() < start + ms) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
  }

  @Test
  public void translationRunsOnAttachWithDelayDurationAndRepeat() {
    // A paused choreographer runs frame callbacks only as the looper clock is advanced here.
    ShadowChoreographer.setPaused(true);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Element text = new TextElement.TextFactory().create(new ElementContext(activity));
    text.setTemplate(new TemplateRegistry().register("t",
        "{\"27\":[{\"29\":1,\"30\":[0,10,0,0],\"31\":500,\"32\":100,\"39\":1}]}").template);
    View view = text.getView();
    start = SystemClock.uptimeMillis();
    // 500 ms without attaching leaves the translation at 0, so the run begins on attach.
    idleUntil(500);
    assertEquals(0f, view.getTranslationX(), 0f);

    start = SystemClock.uptimeMillis();
    activity.setContentView(view);
    // Still within the 100 ms delay.
    idleUntil(100);
    assertEquals(0f, view.getTranslationX(), 0f);
    // Halfway through the 500 ms run, then halfway through its one repeat.
    idleUntil(370);
    // 370 ms after attach is 270 ms into the run: 270 / 500 * 10 = 5.4, within the tolerance of 2.
    assertEquals(5f, view.getTranslationX(), 2f);
    idleUntil(870);
    // 870 ms is 100 + 500 + 270, the same point within the repeat.
    assertEquals(5f, view.getTranslationX(), 2f);
    idleUntil(1400);
    // Past 1100 ms the repeat has ended and the view holds the end value of 10, with Y unmoved.
    assertEquals(10f, view.getTranslationX(), 0f);
    assertEquals(0f, view.getTranslationY(), 0f);
  }
}
