package com.norlatra.common.keyboard;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

/** Delegates to {@link com.norlatra.common.helper.KeyboardUtils2}. */
public final class KeyboardUtils2 {

  private KeyboardUtils2() {
  }

  public static void hideSoftInput(Activity activity) {
    com.norlatra.common.helper.KeyboardUtils2.hideSoftInput(activity);
  }

  public static void hideKeyboard(Activity activity) {
    com.norlatra.common.helper.KeyboardUtils2.hideKeyboard(activity);
  }

  public static void showKeyboard(Context context, EditText editText) {
    com.norlatra.common.helper.KeyboardUtils2.showSoftInput(context, editText);
  }
}
