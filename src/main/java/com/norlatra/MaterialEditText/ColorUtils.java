package com.norlatra.MaterialEditText;

import android.graphics.Color;

public class ColorUtils {

  /**
   * True when the perceived brightness of the color is above 130.
   */
  public static boolean isColorDark(int color) {
    // Weighted RGB brightness: white gives 255, above 130; black gives 0.
    return Math.sqrt(Color.red(color) * Color.red(color) * 0.241
      + Color.green(color) * Color.green(color) * 0.691
      + Color.blue(color) * Color.blue(color) * 0.068) > 130.0;
  }

}
