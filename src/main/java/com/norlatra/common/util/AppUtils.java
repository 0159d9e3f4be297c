package com.norlatra.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public final class AppUtils {

  private AppUtils() {
  }

  public static String getAppPackageName() {
    return Utils.getContext().getPackageName();
  }

  /** The name of the process with this pid, or null when no running process of the app has it. */
  public static String getProcessName(int pid) {
    ActivityManager am =
        (ActivityManager) Utils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
    if (processes != null) {
      for (ActivityManager.RunningAppProcessInfo info : processes) {
        if (info.pid == pid) {
          return info.processName;
        }
      }
    }
    return null;
  }

  /** The versionName, or null when the package info cannot be read. */
  public static String getAppVersionName() {
    PackageInfo info = getPackageInfo();
    return info == null ? null : info.versionName;
  }

  /** The versionCode, or -1 when the package info cannot be read. */
  public static int getAppVersionCode() {
    PackageInfo info = getPackageInfo();
    return info == null ? -1 : info.versionCode;
  }

  private static PackageInfo getPackageInfo() {
    try {
      return Utils.getContext().getPackageManager().getPackageInfo(getAppPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }
}
