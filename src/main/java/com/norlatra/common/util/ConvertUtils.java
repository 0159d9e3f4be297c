/*
 * Converts dp and sp to whole pixels through the display metrics of the Utils context.
 */
package com.norlatra.common.util;

public final class ConvertUtils {

  private ConvertUtils() {
  }

  public static int dp2px(int dp) {
    return dp2px((float) dp);
  }

  /** Rounds to the nearest pixel. */
  public static int dp2px(float dp) {
    // At density 2.75, 3 dp is 8.25 and rounds to 8 px.
    return Math.round(dp * Utils.getResources().getDisplayMetrics().density);
  }

  public static int sp2px(float sp) {
    return Math.round(sp * Utils.getResources().getDisplayMetrics().scaledDensity);
  }
}
