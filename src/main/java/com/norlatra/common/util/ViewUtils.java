/*
 * Toggles a view's visibility. Passing false always restores VISIBLE, whichever hidden state the
 * view was in.
 */
package com.norlatra.common.util;

import android.view.View;

public final class ViewUtils {

  private ViewUtils() {
  }

  public static void setGone(View view, boolean gone) {
    view.setVisibility(gone ? View.GONE : View.VISIBLE);
  }

  public static void setInvisible(View view, boolean invisible) {
    view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
  }
}
