package com.norlatra.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public final class KeyboardUtils {

  private KeyboardUtils() {
  }

  /** Hides the keyboard for the activity's focused view, or its window if nothing has focus. */
  public static void hideSoftInput(Activity activity) {
    if (activity == null) {
      return;
    }
    hideSoftInput(activity.getWindow());
  }

  /** Hides the keyboard for the dialog window's focused view. */
  public static void hideSoftInput(Dialog dialog) {
    if (dialog == null) {
      return;
    }
    hideSoftInput(dialog.getWindow());
  }

  /** Hides the keyboard using this view's window token. */
  public static void hideSoftInput(View view) {
    InputMethodManager imm =
        (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  public static void showSoftInput(EditText editText) {
    showSoftInput(editText.getContext(), editText);
  }

  /** Focuses the edit text and shows the keyboard for it. Nothing happens for a null edit text. */
  public static void showSoftInput(Context context, EditText editText) {
    if (editText == null) {
      return;
    }
    if (context == null) {
      context = editText.getContext();
    }
    editText.setFocusable(true);
    editText.setFocusableInTouchMode(true);
    editText.requestFocus();
    InputMethodManager imm =
        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
  }

  private static void hideSoftInput(Window window) {
    View view = window.getCurrentFocus();
    hideSoftInput(view != null ? view : window.getDecorView());
  }
}
