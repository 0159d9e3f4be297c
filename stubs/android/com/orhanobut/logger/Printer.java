// Stand-in for orhanobut Logger's Printer (not served): what Logger.t(tag) gives, logging under that tag at
// debug (d), info (i) or error (e) level, through android.util.Log and, once Logger.csvFolder is set, its csv file.
package com.orhanobut.logger;

import android.util.Log;

public class Printer {
    private final String tag;

    Printer(String tag) {
        this.tag = tag;
    }

    public void d(Object message) {
        String text = String.valueOf(message);
        Log.d(tag, text);
        Logger.write("DEBUG", tag, text);
    }

    public void e(String message, Object... args) {
        String text = format(message, args);
        Log.e(tag, text);
        Logger.write("ERROR", tag, text);
    }

    public void i(String message, Object... args) {
        String text = format(message, args);
        Log.i(tag, text);
        Logger.write("INFO", tag, text);
    }

    private static String format(String message, Object[] args) {
        String text = String.valueOf(message);
        return args == null || args.length == 0 ? text : String.format(text, args);
    }
}
