/*
 * Starts activities by class through explicit intents. The two-argument form delegates to the
 * three-argument one. The animated forms call overridePendingTransition right after startActivity,
 * which is the moment the platform applies the chosen enter and exit animations to that launch.
 */
package com.norlatra.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class ActivityUtils {

  private ActivityUtils() {
  }

  public static void startActivity(Activity activity, Class<?> cls) {
    startActivity(null, activity, cls);
  }

  /** A null bundle starts the activity without extras. */
  public static void startActivity(Bundle extras, Activity activity, Class<?> cls) {
    // An explicit intent: activity supplies the context and cls names the component to start.
    Intent intent = new Intent(activity, cls);
    if (extras != null) {
      intent.putExtras(extras);
    }
    activity.startActivity(intent);
  }

  public static void startActivity(Activity activity, Class<?> cls, int enterAnim, int exitAnim) {
    startActivity(null, activity, cls, enterAnim, exitAnim);
  }

  public static void startActivity(Bundle extras, Activity activity, Class<?> cls, int enterAnim,
      int exitAnim) {
    startActivity(extras, activity, cls);
    activity.overridePendingTransition(enterAnim, exitAnim);
  }
}
