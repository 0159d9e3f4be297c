/*
 * Reports connectivity from the active network of the ConnectivityManager, reached through the
 * Utils context. getNetworkType checks, in this order: no connected network, Wi-Fi, a non-mobile
 * type, and then the mobile subtype, which it sorts into 2G, 3G or 4G.
 */
package com.norlatra.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkUtils {

  /**
   * getType returns the lower-case label given to each constant, for example "4g" for NETWORK_4G.
   */
  public enum NetworkType {
    NETWORK_WIFI("wifi"),
    NETWORK_4G("4g"),
    NETWORK_3G("3g"),
    NETWORK_2G("2g"),
    NETWORK_UNKNOWN("unknown"),
    NETWORK_NO("no");

    private final String type;

    NetworkType(String type) {
      this.type = type;
    }

    public String getType() {
      return type;
    }
  }

  private NetworkUtils() {
  }

  public static boolean isConnected() {
    NetworkInfo info = getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  /** The type of the active connected network; NETWORK_NO when there is none. */
  public static NetworkType getNetworkType() {
    NetworkInfo info = getActiveNetworkInfo();
    if (info == null || !info.isConnected()) {
      return NetworkType.NETWORK_NO;
    }
    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
      return NetworkType.NETWORK_WIFI;
    }
    // Types other than Wi-Fi and mobile, such as Ethernet or Bluetooth tethering, are reported as
    // unknown rather than guessed.
    if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
      return NetworkType.NETWORK_UNKNOWN;
    }
    // The subtype only has meaning for mobile networks, so the switch runs after the type checks.
    // A subtype from a radio standard not listed here falls to default and reports unknown.
    switch (info.getSubtype()) {
      case TelephonyManager.NETWORK_TYPE_GPRS:
      case TelephonyManager.NETWORK_TYPE_EDGE:
      case TelephonyManager.NETWORK_TYPE_CDMA:
      case TelephonyManager.NETWORK_TYPE_1xRTT:
      case TelephonyManager.NETWORK_TYPE_IDEN:
      case TelephonyManager.NETWORK_TYPE_GSM:
        return NetworkType.NETWORK_2G;
      case TelephonyManager.NETWORK_TYPE_UMTS:
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
      case TelephonyManager.NETWORK_TYPE_HSDPA:
      case TelephonyManager.NETWORK_TYPE_HSUPA:
      case TelephonyManager.NETWORK_TYPE_HSPA:
      case TelephonyManager.NETWORK_TYPE_EHRPD:
      case TelephonyManager.NETWORK_TYPE_HSPAP:
      case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
        return NetworkType.NETWORK_3G;
      case TelephonyManager.NETWORK_TYPE_LTE:
      // IWLAN, mobile-network service carried over Wi-Fi, is counted with LTE here.
      case TelephonyManager.NETWORK_TYPE_IWLAN:
        return NetworkType.NETWORK_4G;
      default:
        return NetworkType.NETWORK_UNKNOWN;
    }
  }

  private static NetworkInfo getActiveNetworkInfo() {
    ConnectivityManager cm = (ConnectivityManager) Utils.getContext()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    return cm.getActiveNetworkInfo();
  }
}
