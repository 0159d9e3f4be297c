// Stand-in for Umeng share's log helper (com.umeng.socialize.utils.Log, not served), which PreviewFragment
// imports: d writes through android.util.Log.
package com.umeng.socialize.utils;

public class Log {
    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
