/*
 * showShort and showLong only pick the duration. show compares the current looper with the main
 * one and either calls Toast directly or posts the same call through MAIN.
 */
package com.norlatra.common.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Toasts on the application context; callable from any thread, shown on the main thread. */
public final class ToastUtils {

  /**
   * Bound to the main looper, so posted toasts run on the UI thread whichever thread first loads
   * the class.
   */
  private static final Handler MAIN = new Handler(Looper.getMainLooper());

  private ToastUtils() {
  }

  public static void showShort(CharSequence text) {
    show(text, Toast.LENGTH_SHORT);
  }

  public static void showLong(CharSequence text) {
    show(text, Toast.LENGTH_LONG);
  }

  private static void show(final CharSequence text, final int duration) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      Toast.makeText(Utils.getContext(), text, duration).show();
    } else {
      MAIN.post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(Utils.getContext(), text, duration).show();
        }
      });
    }
  }
}
