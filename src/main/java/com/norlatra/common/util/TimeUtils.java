package com.norlatra.common.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

  private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

  private TimeUtils() {
  }

  /** The time in the default pattern, yyyy-MM-dd HH:mm:ss. */
  public static String millis2String(long millis) {
    return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).format(new Date(millis));
  }

  /**
   * How long ago the time was, in whole units of unit milliseconds: positive for a past time,
   * negative for a future one. A time the format cannot parse counts as now, giving 0.
   */
  public static long getTimeSpanByNow(String time, DateFormat format, int unit) {
    long now = System.currentTimeMillis();
    long millis;
    try {
      millis = format.parse(time).getTime();
    } catch (ParseException e) {
      millis = now;
    }
    return (now - millis) / unit;
  }
}
