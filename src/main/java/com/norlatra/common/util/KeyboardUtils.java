package com.norlatra.common.util;

import android.view.View;
import android.widget.EditText;

import com.norlatra.common.helper.KeyboardUtils2;

/** View-based entry points; the work is done by {@link KeyboardUtils2}. */
public final class KeyboardUtils {

  private KeyboardUtils() {
  }

  public static void hideSoftInput(View view) {
    KeyboardUtils2.hideSoftInput(view);
  }

  public static void showSoftInput(EditText editText) {
    KeyboardUtils2.showSoftInput(editText.getContext(), editText);
  }
}
