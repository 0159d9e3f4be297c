/*
 * Reads device facts: the screen size class from the Utils context, OS release, maker and model
 * from Build, the Wi-Fi hardware address from the network interfaces, and the ANDROID_ID from
 * secure settings. Each method stands alone and keeps no state.
 */
package com.norlatra.common.util;

import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public final class DeviceUtils {

  private DeviceUtils() {
  }

  /** A large or extra-large screen counts as a tablet. */
  public static boolean isTabletDevice() {
    // The mask strips the other screenLayout bits, such as long-screen and layout direction, so
    // the comparison sees the size bucket alone.
    int size = Utils.getResources().getConfiguration().screenLayout
        & Configuration.SCREENLAYOUT_SIZE_MASK;
    return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  public static String getOSVersion() {
    return Build.VERSION.RELEASE;
  }

  public static String getManufacturer() {
    return Build.MANUFACTURER;
  }

  public static String getModel() {
    return Build.MODEL;
  }

  /** The wlan0 hardware address as "aa:bb:cc:dd:ee:ff", or "" when it cannot be read. */
  public static String getMacAddress() {
    try {
      // Only an interface named wlan0 is read, matched in any letter case. If no interface has
      // that name, the loop ends and "" is returned.
      for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        if (!"wlan0".equalsIgnoreCase(ni.getName())) {
          continue;
        }
        byte[] mac = ni.getHardwareAddress();
        if (mac == null || mac.length == 0) {
          return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
          if (sb.length() > 0) {
            sb.append(':');
          }
          // %02x writes each byte as two lower-case hex digits. A negative byte is formatted as
          // unsigned, so 0xff prints as ff, not -1.
          sb.append(String.format("%02x", b));
        }
        return sb.toString();
      }
    } catch (SocketException e) {
      return "";
    }
    return "";
  }

  public static String getAndroidID() {
    return Settings.Secure.getString(Utils.getContext().getContentResolver(),
        Settings.Secure.ANDROID_ID);
  }
}
