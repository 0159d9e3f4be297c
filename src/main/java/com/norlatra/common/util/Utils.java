package com.norlatra.common.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Holds the application context for the static helpers of this package. The application class
 * calls init(Context) once, before any helper is used.
 */
public final class Utils {

  private static Context context;

  private Utils() {
  }

  public static void init(Context context) {
    Utils.context = context.getApplicationContext();
  }

  public static Context getContext() {
    return context;
  }

  public static Resources getResources() {
    return getContext().getResources();
  }
}
