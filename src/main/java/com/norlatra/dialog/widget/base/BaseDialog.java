package com.norlatra.dialog.widget.base;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.norlatra.common.animation.BaseAnimator;

/**
 * A dialog whose window fills the screen: rootLayout covers it and centres dialogLayout, which
 * holds the subclass's content at widthScale of the screen width. So dialogLayout can be moved
 * (e.g. above the soft keyboard) without being clipped, and a touch on rootLayout outside it
 * counts as a touch outside the dialog.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

  protected Context context;
  protected LinearLayout rootLayout;
  protected LinearLayout dialogLayout;
  private float widthScale = 1f;
  private BaseAnimator showAnim;
  private BaseAnimator dismissAnim;
  private boolean cancelOnTouchOutside = true;
  private boolean dismissing;

  public BaseDialog(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * Builds the content; rootLayout already exists when this runs.
   */
  public abstract View onCreateView();

  /**
   * Runs once the content is in place, before the dialog first shows.
   */
  public abstract void setUiBeforeShow();

  @SuppressWarnings("unchecked")
  public T widthScale(float widthScale) {
    this.widthScale = widthScale;
    return (T) this;
  }

  @SuppressWarnings("unchecked")
  public T showAnim(BaseAnimator showAnim) {
    this.showAnim = showAnim;
    return (T) this;
  }

  @SuppressWarnings("unchecked")
  public T dismissAnim(BaseAnimator dismissAnim) {
    this.dismissAnim = dismissAnim;
    return (T) this;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    rootLayout = new LinearLayout(context);
    rootLayout.setGravity(Gravity.CENTER);
    dialogLayout = new LinearLayout(context);
    dialogLayout.setOrientation(LinearLayout.VERTICAL);
    // Keeps touches on the dialog itself from reaching rootLayout.
    dialogLayout.setClickable(true);
    dialogLayout.addView(onCreateView());
    // Read after onCreateView, which may set it.
    int width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthScale);
    rootLayout.addView(dialogLayout, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    rootLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (cancelOnTouchOutside) {
          cancel();
        }
      }
    });
    setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    Window window = getWindow();
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    setUiBeforeShow();
  }

  @Override
  public void setCanceledOnTouchOutside(boolean cancel) {
    super.setCanceledOnTouchOutside(cancel);
    cancelOnTouchOutside = cancel;
  }

  @Override
  public void show() {
    super.show();
    if (showAnim != null) {
      showAnim.animateIn(dialogLayout);
    }
  }

  /**
   * With a dismiss animation the window closes when it ends; further calls meanwhile are ignored.
   */
  @Override
  public void dismiss() {
    if (dismissAnim == null || dialogLayout == null || !isShowing()) {
      super.dismiss();
      return;
    }
    if (dismissing) {
      return;
    }
    dismissing = true;
    dismissAnim.setListener(new BaseAnimator.AnimationListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        finishDismiss();
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        finishDismiss();
      }
    });
    dismissAnim.animateIn(dialogLayout);
  }

  // A cancelled animation reports both its cancel and its end, so only the first report closes the
  // window.
  private void finishDismiss() {
    if (dismissing) {
      dismissing = false;
      super.dismiss();
    }
  }
}
