package com.norlatra.common.util;

import android.content.res.Resources;

/** Sizes in pixels. */
public final class ScreenUtils {

  private ScreenUtils() {
  }

  public static int getScreenWidth() {
    return Utils.getResources().getDisplayMetrics().widthPixels;
  }

  public static int getScreenHeight() {
    return Utils.getResources().getDisplayMetrics().heightPixels;
  }

  /** The status bar height from the system dimension, or 0 if the system has none. */
  public static int getStatusBarHeight() {
    Resources res = Utils.getResources();
    int id = res.getIdentifier("status_bar_height", "dimen", "android");
    return id > 0 ? res.getDimensionPixelSize(id) : 0;
  }
}
