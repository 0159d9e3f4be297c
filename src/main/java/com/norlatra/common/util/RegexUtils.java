package com.norlatra.common.util;

import java.util.regex.Pattern;

public final class RegexUtils {

  /** Eleven digits starting with an allocated mainland mobile prefix (13x-19x segments). */
  private static final Pattern MOBILE_EXACT = Pattern.compile(
      "^1(?:3\\d|4[5-9]|5[0-35-9]|6[2567]|7[0-8]|8\\d|9[0-35-9])\\d{8}$");

  private RegexUtils() {
  }

  public static boolean isMobileExact(CharSequence input) {
    return input != null && MOBILE_EXACT.matcher(input).matches();
  }
}
