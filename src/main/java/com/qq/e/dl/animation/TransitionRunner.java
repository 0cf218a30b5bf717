/*
 * Starts a node's transitions on a view. Each transition gets a factory chosen by its type, and
 * each non-null animator that factory builds is aimed at the view, timed from the transition and
 * started at once.
 */
package com.qq.e.dl.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.qq.e.dl.template.Transition;

/**
 * Starts a node's transitions on its view. Type 1 is translation; other types have no factory.
 */
public class TransitionRunner {

  public static void run(View view, Transition[] transitions) {
    if (transitions == null) {
      return;
    }
    for (Transition transition : transitions) {
      // Any type other than 1 has no factory, so that transition is skipped.
      AnimatorFactory factory = transition.type == 1 ? new TranslationAnimatorFactory() : null;
      ObjectAnimator[] animators = factory == null ? null : factory.createAnimators(transition);
      if (animators == null) {
        continue;
      }
      for (ObjectAnimator animator : animators) {
        if (animator != null) {
          animator.setTarget(view);
          animator.setDuration(transition.duration);
          animator.setStartDelay(transition.delay);
          animator.setRepeatCount(transition.repeatCount);
          animator.start();
        }
      }
    }
  }
}
