package com.norlatra.dialog.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {

  /**
   * A solid rectangle of this colour with every corner rounded by radius pixels.
   */
  public static Drawable createRoundedDrawable(int color, float radius) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColor(color);
    drawable.setCornerRadius(radius);
    return drawable;
  }
}
