/*
 * Builds translation animators from a transition whose values array holds dp pairs, with X from
 * and to at indexes 0 and 1 and Y from and to at 2 and 3, each converted to pixels. An axis whose
 * two values are equal gives a null slot instead of an animator.
 */
package com.qq.e.dl.animation;

import android.animation.ObjectAnimator;

import com.qq.e.dl.template.Transition;
import com.qq.e.dl.util.DensityUtil;

import org.json.JSONArray;

class TranslationAnimatorFactory implements AnimatorFactory {

  @Override
  public ObjectAnimator[] createAnimators(Transition transition) {
    // With only two values, Y reads the missing indexes 2 and 3 as 0.0, so its slot is null.
    if (transition != null && transition.values.length() >= 2) {
      return new ObjectAnimator[] {
          createAnimator("translationX", transition.values),
          createAnimator("translationY", transition.values),
      };
    }
    return null;
  }

  private ObjectAnimator createAnimator(String name, JSONArray translations) {
    int i;
    if ("translationX".equals(name)) {
      i = 0;
    } else if ("translationY".equals(name)) {
      i = 1;
    } else {
      return null;
    }
    // For translationY, i is 1 and j is 2, so values[2] is from and values[3] is to.
    int j = i * 2;
    double from = translations.optDouble(j, 0.0);
    double to = translations.optDouble(j + 1, 0.0);
    if (to == from) {
      return null;
    }
    ObjectAnimator animator = new ObjectAnimator();
    animator.setFloatValues(DensityUtil.dpToPx(from), DensityUtil.dpToPx(to));
    animator.setPropertyName(name);
    return animator;
  }
}
