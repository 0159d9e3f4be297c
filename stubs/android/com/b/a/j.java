// Stand-in for the logger the app calls as com.b.a.j (orhanobut Logger, not served), under the letters the
// app calls: a(tag) gives a printer for that tag; on it, and on j itself with the default tag, a logs at
// error level and b at debug level, through android.util.Log. A message with arguments is formatted first.
package com.b.a;

import android.util.Log;

public class j {
    private static final String TAG = "Logger";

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
            Log.e(tag, format(message, args));
        }

        public void b(String message, Object... args) {
            Log.d(tag, format(message, args));
        }

        private static String format(Object message, Object[] args) {
            String text = String.valueOf(message);
            return args == null || args.length == 0 ? text : String.format(text, args);
        }
    }
}
