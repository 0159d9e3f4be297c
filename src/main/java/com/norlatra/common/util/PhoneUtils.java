package com.norlatra.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class PhoneUtils {

  private PhoneUtils() {
  }

  /**
   * The device IMEI, or "" when it cannot be read (no READ_PHONE_STATE permission, or a system
   * that gives it to privileged apps only).
   */
  @SuppressWarnings("deprecation")
  public static String getIMEI() {
    TelephonyManager tm =
        (TelephonyManager) Utils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    try {
      String imei = tm.getDeviceId();
      return imei == null ? "" : imei;
    } catch (SecurityException e) {
      return "";
    }
  }
}
