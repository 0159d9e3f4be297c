package com.norlatra.common.widget;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * The rounded background of the Round* views: a fill colour, a stroke and corners of
 * {@link #RADIUS_DP}. A plain colour background from the layout becomes the fill colour.
 */
final class RoundViewDelegate {

  static final float RADIUS_DP = 4f;

  private final View view;
  private final GradientDrawable background = new GradientDrawable();
  private int strokeWidth;
  private int strokeColor;

  RoundViewDelegate(View view) {
    this.view = view;
    background.setCornerRadius(RADIUS_DP * view.getResources().getDisplayMetrics().density);
    Drawable old = view.getBackground();
    if (old instanceof ColorDrawable) {
      background.setColor(((ColorDrawable) old).getColor());
    }
    view.setBackgroundDrawable(background);
  }

  void setBackgroundColor(int color) {
    background.setColor(color);
  }

  void setStrokeColor(int color) {
    strokeColor = color;
    background.setStroke(strokeWidth, strokeColor);
  }

  /** Width in dp. */
  void setStrokeWidth(float dp) {
    strokeWidth = Math.round(dp * view.getResources().getDisplayMetrics().density);
    background.setStroke(strokeWidth, strokeColor);
  }
}
