// Stand-in for Tencent Bugly's CrashReport (not served). No report server is reached: a caught exception is
// written to android.util.Log with what a report carries (user id, user data, channel, development device),
// unless the strategy given to Bugly.init keeps this process from reporting.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {
    private static final Map<String, String> userData = new HashMap<>();
    private static String userId;
    private static boolean developmentDevice;
    private static UserStrategy strategy;

    public static void postCatchedException(Throwable throwable) {
        if (strategy != null && !strategy.uploadProcess) {
            return;
        }
        Log.e("CrashReport", "caught exception, user " + userId + ", data " + userData + ", channel "
                + (strategy == null ? null : strategy.appChannel) + (developmentDevice ? ", development device" : ""),
                throwable);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    /** Called by Bugly.init. */
    public static void init(UserStrategy userStrategy) {
        strategy = userStrategy;
    }

    /** Report settings: the app's channel, and whether this process reports. */
    public static class UserStrategy {
        private String appChannel;
        private boolean uploadProcess = true;

        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public UserStrategy setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
            return this;
        }
    }
}
