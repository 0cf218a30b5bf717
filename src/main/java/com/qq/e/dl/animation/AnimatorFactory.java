package com.qq.e.dl.animation;

import android.animation.ObjectAnimator;

import com.qq.e.dl.template.Transition;

/**
 * Turns one kind of transition into animators; null or null slots mean nothing to animate.
 */
public interface AnimatorFactory {

  /**
   * May return null or an array with null entries; the runner skips both.
   */
  ObjectAnimator[] createAnimators(Transition transition);
}
