package com.norlatra.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;

/**
 * Opens router://&lt;package&gt;/&lt;screen&gt;?&lt;extras&gt; urls on the app's own screens:
 * the host is the app's package and the path names one of its activities in ui.activity, in
 * lower case with underscores, without "Activity" (router://com.norlatra.dudianer/comment_detail
 * is com.norlatra.dudianer.ui.activity.CommentDetailActivity), or else one of its fragments in
 * ui.fragment, without "Fragment" (chat_grid is ui.fragment.ChatGridFragment), which only
 * {@link #resolve} gives. A url that names no such screen opens nothing.
 * <p>
 * The query parameters become the extras: whole numbers as int, true and false as boolean, the
 * rest as strings.
 */
public class Router {

  private static final String SCHEME = "router";

  /**
   * Starts the url's screen; false when the url names none.
   */
  public static boolean open(Context context, String url) {
    Pair<Class<?>, Bundle> route = resolve(url);
    if (route == null || !Activity.class.isAssignableFrom(route.first)) {
      return false;
    }
    Intent intent = new Intent(context, route.first);
    intent.putExtras(route.second);
    if (!(context instanceof Activity)) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
    return true;
  }

  /**
   * The url's activity or fragment class and extras, or null when it names no screen.
   */
  public static Pair<Class<?>, Bundle> resolve(String url) {
    if (url == null) {
      return null;
    }
    Uri uri = Uri.parse(url);
    String host = uri.getHost();
    if (!SCHEME.equals(uri.getScheme()) || host == null || uri.getPathSegments().size() != 1) {
      return null;
    }
    StringBuilder name = new StringBuilder();
    for (String word : uri.getPathSegments().get(0).split("_")) {
      if (word.isEmpty() || !word.equals(word.toLowerCase())) {
        return null;
      }
      name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
    }
    Class<?> target = screen(host + ".ui.activity." + name + "Activity", Activity.class);
    if (target == null) {
      target = screen(host + ".ui.fragment." + name + "Fragment", Fragment.class);
    }
    if (target == null) {
      return null;
    }
    Bundle extras = new Bundle();
    for (String key : uri.getQueryParameterNames()) {
      String value = uri.getQueryParameter(key);
      if (value.matches("-?\\d{1,9}")) {
        extras.putInt(key, Integer.parseInt(value));
      } else if (value.equals("true") || value.equals("false")) {
        extras.putBoolean(key, Boolean.parseBoolean(value));
      } else {
        extras.putString(key, value);
      }
    }
    return new Pair<Class<?>, Bundle>(target, extras);
  }

  private static Class<?> screen(String className, Class<?> kind) {
    try {
      Class<?> target = Class.forName(className, false, Router.class.getClassLoader());
      return kind.isAssignableFrom(target) ? target : null;
    } catch (ClassNotFoundException e) {
      return null;
    }
  }
}
