/*
 * Fades the view from transparent to opaque by adding one alpha animator to the set that animate
 * builds.
 */
package com.norlatra.common.animation.fade;

import android.animation.ObjectAnimator;
import android.view.View;

import com.norlatra.common.animation.BaseAnimator;

public class FadeInAnimator extends BaseAnimator {

  @Override
  public void setupAnimation(View view) {
    animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(duration));
  }
}
