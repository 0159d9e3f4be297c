/*
 * Base for view animations. animate resets the view, builds a fresh AnimatorSet, lets the subclass
 * fill it in setupAnimation, then applies the duration, optional interpolator and start delay,
 * wraps the listener if there is one, and starts the set. Subclasses add their animators to
 * animatorSet during setupAnimation.
 */
package com.norlatra.common.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class BaseAnimator {

  private Interpolator interpolator;
  protected long duration = 500;
  protected AnimatorSet animatorSet;
  private AnimationListener listener;
  private long startDelay;

  public BaseAnimator() {
    animatorSet = new AnimatorSet();
  }

  protected void animate(final View view) {
    // Starting from the neutral state makes each run look the same, whatever an earlier run left
    // behind.
    reset(view);
    // A fresh set per run, so neither earlier animators nor earlier listener wrappers run again.
    animatorSet = new AnimatorSet();
    setupAnimation(view);
    // Set after setupAnimation so it overrides each child animator's own duration.
    animatorSet.setDuration(duration);
    if (interpolator != null) {
      animatorSet.setInterpolator(interpolator);
    }
    if (startDelay > 0) {
      animatorSet.setStartDelay(startDelay);
    }
    // The listener is read now, so a listener set later applies only to the next run.
    if (listener != null) {
      animatorSet.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
          listener.onAnimationStart(animation);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
          listener.onAnimationRepeat(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {

          listener.onAnimationEnd(animation);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

          listener.onAnimationCancel(animation);
        }
      });
    }
    animatorSet.start();
  }

  public abstract void setupAnimation(View view);

  /**
   * Restores full opacity, unit scale, and zero translation and rotation on every axis.
   */
  public static void reset(View view) {
    view.setAlpha(1);
    view.setScaleX(1);
    view.setScaleY(1);
    view.setTranslationX(0);
    view.setTranslationY(0);
    view.setRotation(0);
    view.setRotationY(0);
    view.setRotationX(0);
  }

  public BaseAnimator setListener(AnimationListener listener) {
    this.listener = listener;
    return this;
  }

  public void animateIn(View view) {
    animate(view);
  }

  public interface AnimationListener {
    void onAnimationStart(Animator animation);

    void onAnimationRepeat(Animator animation);

    void onAnimationEnd(Animator animation);

    void onAnimationCancel(Animator animation);
  }

}
