package com.norlatra.common.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils {

  private FileUtils() {
  }

  /** Files in the directory whose names end in suffix, or null if no dir. */
  public static List<File> listFilesInDirWithFilter(String dirPath, final String suffix,
      boolean isRecursive) {
    return listFilesInDirWithFilter(dirPath, new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        return name.endsWith(suffix);
      }
    }, isRecursive);
  }

  /**
   * Entries of the directory accepted by the filter, descending into subdirectories when
   * isRecursive. Null if dirPath is not a directory.
   */
  public static List<File> listFilesInDirWithFilter(String dirPath, FilenameFilter filter,
      boolean isRecursive) {
    File dir = dirPath == null ? null : new File(dirPath);
    if (dir == null || !dir.isDirectory()) {
      return null;
    }
    List<File> list = new ArrayList<>();
    File[] files = dir.listFiles();
    if (files != null) {
      for (File file : files) {
        if (filter.accept(dir, file.getName())) {
          list.add(file);
        }
        if (isRecursive && file.isDirectory()) {
          list.addAll(listFilesInDirWithFilter(file.getAbsolutePath(), filter, true));
        }
      }
    }
    return list;
  }

  public static boolean deleteFile(File file) {
    return file != null && (!file.exists() || file.isFile() && file.delete());
  }

  /** Deletes everything inside the directory and keeps the directory itself. */
  public static boolean deleteFilesInDir(String dirPath) {
    return dirPath != null && deleteFilesInDir(new File(dirPath));
  }

  /** Deletes the directory and everything in it. */
  public static boolean deleteDir(File dir) {
    return dir != null && (!dir.exists() || deleteFilesInDir(dir) && dir.delete());
  }

  private static boolean deleteFilesInDir(File dir) {
    if (!dir.exists()) {
      return true;
    }
    if (!dir.isDirectory()) {
      return false;
    }
    File[] files = dir.listFiles();
    if (files != null) {
      for (File file : files) {
        if (file.isFile() ? !file.delete() : !deleteDir(file)) {
          return false;
        }
      }
    }
    return true;
  }

  public static boolean isFileExists(File file) {
    return file != null && file.exists();
  }
}
