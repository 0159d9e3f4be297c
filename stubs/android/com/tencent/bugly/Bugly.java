// Stand-in for Tencent Bugly's entry point (com.tencent.bugly.Bugly, not served): init hands the strategy to
// CrashReport and, with Beta.autoInit and Beta.autoCheckUpgrade, runs an automatic upgrade check after
// Beta.initDelay ms on the main thread.
package com.tencent.bugly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {
    public static void init(Context context, String appId, boolean isDebug, CrashReport.UserStrategy strategy) {
        CrashReport.init(strategy);
        if (Beta.autoInit && Beta.autoCheckUpgrade) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Beta.checkUpgrade(false);
                }
            }, Beta.initDelay);
        }
    }
}
