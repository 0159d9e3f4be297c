package com.norlatra.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** A TextView on a rounded background with a stroke. */
public class RoundTextView extends AppCompatTextView {

  private final RoundViewDelegate delegate;

  public RoundTextView(Context context, AttributeSet attrs) {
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
  public void setStrokeWidth(int width) {
    delegate.setStrokeWidth(width);
  }
}
