/*
 * Builds the app's log folder paths under the SD card root and prunes old dated log folders. Each
 * path getter appends one segment and a separator to the one before it, so a day's folder is the
 * log directory plus a yyyy-MM-dd name. deleteExpiredLogs lists that directory, keeps today's
 * folder and deletes folders older than seven days.
 */
package com.norlatra.dudianer.helper;

import android.text.TextUtils;

import com.norlatra.common.util.EmptyUtils;
import com.norlatra.common.util.FileUtils;
import com.norlatra.common.util.SDCardUtils;
import com.norlatra.common.util.TimeUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class LogDirectory {

    /**
     * Folder names use the default-locale yyyy-MM-dd pattern, which is the same pattern
     * deleteExpiredLogs uses to parse folder names back into dates.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static String getRootDir() {
        return SDCardUtils.getSDCardPath() + "fold" + File.separator;
    }

    public static String getAppDir() {
        return getRootDir() + "dudianer" + File.separator;
    }

    public static String getLogDir() {
        return getAppDir() + "logger" + File.separator;
    }

    public static String getTodayLogPath() {
        String date = dateFormat.format(new Date(System.currentTimeMillis()));
        return getLogDir() + date;
    }

    public static void deleteExpiredLogs() {
        List<File> list = FileUtils.listFilesInDirWithFilter(getLogDir(), (dir, name) -> (dir.isDirectory()), false);
        if (!EmptyUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                File file = list.get(i);
                // age of the log folder in days (unit: one day in milliseconds)
                long ageInDays = TimeUtils.getTimeSpanByNow(file.getName(),
                        new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()),
                        86400000);
                // Today's folder is skipped whatever its computed age.
                if (TextUtils.equals(file.getAbsolutePath(), getTodayLogPath())) {
                    continue;
                }
                // Only folders whose age in days exceeds 7 are deleted, and FileUtils.deleteDir
                // removes each one as a whole folder.
                if (ageInDays > 7) {
                    FileUtils.deleteDir(list.get(i));
                }
            }
        }
    }
}
