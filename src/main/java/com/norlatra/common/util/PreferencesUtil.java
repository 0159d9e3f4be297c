package com.norlatra.common.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values in the app's default SharedPreferences. The type of a value is chosen by the value put,
 * and by the default value on reading.
 */
public final class PreferencesUtil {

  private PreferencesUtil() {
  }

  private static SharedPreferences prefs() {
    return PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
  }

  /** Stores a String, Boolean, Integer, Long or Float; anything else is stored as its string. */
  public static void put(String key, Object value) {
    SharedPreferences.Editor editor = prefs().edit();
    if (value instanceof Boolean) {
      editor.putBoolean(key, (Boolean) value);
    } else if (value instanceof Integer) {
      editor.putInt(key, (Integer) value);
    } else if (value instanceof Long) {
      editor.putLong(key, (Long) value);
    } else if (value instanceof Float) {
      editor.putFloat(key, (Float) value);
    } else {
      editor.putString(key, value == null ? null : value.toString());
    }
    editor.apply();
  }

  /** The stored value read as the default value's type; a null default reads a String. */
  @SuppressWarnings("unchecked")
  public static <T> T get(String key, T defValue) {
    SharedPreferences sp = prefs();
    Object value;
    if (defValue instanceof Boolean) {
      value = sp.getBoolean(key, (Boolean) defValue);
    } else if (defValue instanceof Integer) {
      value = sp.getInt(key, (Integer) defValue);
    } else if (defValue instanceof Long) {
      value = sp.getLong(key, (Long) defValue);
    } else if (defValue instanceof Float) {
      value = sp.getFloat(key, (Float) defValue);
    } else {
      value = sp.getString(key, (String) defValue);
    }
    return (T) value;
  }
}
