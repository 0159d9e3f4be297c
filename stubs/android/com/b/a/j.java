// Stand-in for the logger the app calls as com.b.a.j (orhanobut Logger, not served), under the letters the
// app calls: a(tag) gives a printer for that tag; on it, and on j itself with the default tag, a logs at
// error level and b at debug level, through android.util.Log. A message with arguments is formatted first.
// Once csvFolder is set, each line is also appended to logs_0.csv there, as the logger's disk adapter writes it:
// time in ms, date, level, tag, message (its line breaks as " <br> ").
package com.b.a;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class j {
    private static final String TAG = "Logger";
    private static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.US);
    private static String folder;

    /** Also writes every line as csv into this folder, made again when it is missing. */
    public static void csvFolder(String path) {
        folder = path;
    }

    private static synchronized void write(String level, String tag, String text) {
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

    public static P a(String tag) {
        return new P(tag);
    }

    public static void a(Object message, Object... args) {
        new P(TAG).a(message, args);
    }

    public static void b(String message, Object... args) {
        new P(TAG).b(message, args);
    }

    /** Logs under one tag. */
    public static class P {
        private final String tag;

        P(String tag) {
            this.tag = tag;
        }

        public void a(Object message, Object... args) {
            String text = format(message, args);
            Log.e(tag, text);
            write("ERROR", tag, text);
        }

        public void b(String message, Object... args) {
            String text = format(message, args);
            Log.d(tag, text);
            write("DEBUG", tag, text);
        }

        private static String format(Object message, Object[] args) {
            String text = String.valueOf(message);
            return args == null || args.length == 0 ? text : String.format(text, args);
        }
    }
}
