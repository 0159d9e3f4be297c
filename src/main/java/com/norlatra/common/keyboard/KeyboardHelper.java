package com.norlatra.common.keyboard;

import android.app.Activity;

import com.norlatra.common.helper.KeyboardUtils2;

/** Delegates to {@link KeyboardUtils2}. */
public final class KeyboardHelper {

  private KeyboardHelper() {
  }

  public static void hideKeyboard(Activity activity) {
    KeyboardUtils2.hideKeyboard(activity);
  }
}
