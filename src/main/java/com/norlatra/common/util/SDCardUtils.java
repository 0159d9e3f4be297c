package com.norlatra.common.util;

import android.os.Environment;

import java.io.File;

public final class SDCardUtils {

  private SDCardUtils() {
  }

  /** The external storage root, ending with a separator so that names can be appended. */
  public static String getSDCardPath() {
    return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
  }
}
