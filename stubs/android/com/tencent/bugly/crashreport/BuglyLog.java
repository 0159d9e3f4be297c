// Stand-in for Tencent Bugly's BuglyLog (not served): e writes through android.util.Log.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
