// Stand-in for Tencent Bugly's upgrade module Beta (not served): its settings, which the app writes, and the
// upgrade check. No upgrade server exists, so every check finds no new version and tells
// upgradeStateListener.onUpgradeNoVersion, with false for the automatic check.
package com.tencent.bugly.beta;

import android.app.Activity;

import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Beta {
    public static boolean enableHotfix;
    public static boolean autoCheckUpgrade = true;
    public static boolean autoInit = true;
    public static boolean showInterruptedStrategy = true;
    public static boolean autoDownloadOnWifi;
    public static long initDelay;
    public static int largeIconId;
    public static int smallIconId;
    public static int defaultBannerId;
    public static int upgradeDialogLayoutId;
    public static File storageDir;
    public static String strUpgradeDialogCancelBtn;
    public static String strUpgradeDialogUpgradeBtn;
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();
    public static UpgradeStateListener upgradeStateListener;

    public static void checkUpgrade(boolean isManual) {
        if (upgradeStateListener != null) {
            upgradeStateListener.onUpgradeNoVersion(isManual);
        }
    }
}
