package com.norlatra.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout on a rounded background with a stroke. */
public class RoundFrameLayout extends FrameLayout {

  private final RoundViewDelegate delegate;

  public RoundFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    delegate = new RoundViewDelegate(this);
  }

  /** Fills the rounded shape with the colour. */
  @Override
  public void setBackgroundColor(int color) {
    delegate.setBackgroundColor(color);
  }

  public void setStrokeColor(int color) {
    delegate.setStrokeColor(color);
  }

  /** Width in dp. */
  public void setStrokeWidth(float width) {
    delegate.setStrokeWidth(width);
  }
}
