package com.norlatra.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

  private ZipUtils() {
  }

  /**
   * Zips a file, or a directory with everything in it, into zipPath. Entry names start with the
   * source's own name (dir/, dir/a.csv, ...). False if the source does not exist.
   */
  public static boolean zipFile(String srcPath, String zipPath) throws IOException {
    File src = new File(srcPath);
    if (!src.exists()) {
      return false;
    }
    ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath));
    try {
      zip(src, src.getName(), zos);
    } finally {
      zos.close();
    }
    return true;
  }

  private static void zip(File file, String name, ZipOutputStream zos) throws IOException {
    if (file.isDirectory()) {
      zos.putNextEntry(new ZipEntry(name + "/"));
      zos.closeEntry();
      File[] children = file.listFiles();
      if (children != null) {
        for (File child : children) {
          zip(child, name + "/" + child.getName(), zos);
        }
      }
      return;
    }
    zos.putNextEntry(new ZipEntry(name));
    InputStream in = new FileInputStream(file);
    try {
      byte[] buf = new byte[8192];
      int n;
      while ((n = in.read(buf)) != -1) {
        zos.write(buf, 0, n);
      }
    } finally {
      in.close();
    }
    zos.closeEntry();
  }
}
