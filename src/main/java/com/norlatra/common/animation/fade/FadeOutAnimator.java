/*
 * Fades the view from opaque to transparent by adding one alpha animator to the set that animate
 * builds.
 */
package com.norlatra.common.animation.fade;

import android.animation.ObjectAnimator;
import android.view.View;

import com.norlatra.common.animation.BaseAnimator;

public class FadeOutAnimator extends BaseAnimator {

  @Override
  public void setupAnimation(View view) {
    animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(duration));
  }
}
