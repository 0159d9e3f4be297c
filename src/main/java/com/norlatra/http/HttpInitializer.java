/*
 * Static HTTP setup hooks; as written, init, setup and addInterceptor change nothing, and
 * isEnabled returns false for any application.
 */
package com.norlatra.http;

import android.app.Application;
import android.content.Context;

import okhttp3.OkHttpClient;

public class HttpInitializer {

  public static void init(Application app) {
  }

  public static boolean isEnabled(Application app) {
    return false;
  }

  public static void setup(Context context) {
  }

  public static void addInterceptor(OkHttpClient.Builder builder) {

  }
}
