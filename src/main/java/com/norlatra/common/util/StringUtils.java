package com.norlatra.common.util;

public final class StringUtils {

  private StringUtils() {
  }

  /** True for null or a string of whitespace only. */
  public static boolean isTrimEmpty(String s) {
    return s == null || s.trim().length() == 0;
  }

  public static boolean isEmpty(CharSequence s) {
    return s == null || s.length() == 0;
  }
}
