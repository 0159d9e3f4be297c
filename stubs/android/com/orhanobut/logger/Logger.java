// Stand-in for orhanobut Logger (com.orhanobut.logger.Logger, not served): t(tag) gives a Printer for that tag;
// on it, and on Logger itself with the default tag, d logs at debug level, i at info and e at error, through
// android.util.Log. A message with arguments is formatted first.
// Once csvFolder is set, each line is also appended to logs_0.csv there, as the logger's disk adapter writes it:
// time in ms, date, level, tag, message (its line breaks as " <br> ").
package com.orhanobut.logger;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {
    private static final String TAG = "Logger";
    private static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.US);
    private static String folder;

    /** Also writes every line as csv into this folder, made again when it is missing. */
    public static void csvFolder(String path) {
        folder = path;
    }

    static synchronized void write(String level, String tag, String text) {
        if (folder == null) {
            return;
        }
        long now = System.currentTimeMillis();
        String line = now + "," + DATE.format(new Date(now))
                + "," + level + "," + tag + "," + text.replace("\n", " <br> ") + "\n";
        File dir = new File(folder);
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, "logs_0.csv"), true)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, "csv log not written", e);
        }
    }

    public static Printer t(String tag) {
        return new Printer(tag);
    }

    public static void d(Object message) {
        new Printer(TAG).d(message);
    }

    public static void e(String message, Object... args) {
        new Printer(TAG).e(message, args);
    }

    public static void i(String message, Object... args) {
        new Printer(TAG).i(message, args);
    }
}
