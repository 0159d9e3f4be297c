/*
 * Sets up Bugly crash reporting and its Beta upgrade module in a single pass, then initializes
 * Bugly and sets the user id attached to crash reports. All Beta settings are assigned before
 * Bugly.init, so they are in place when it starts. Channel and device id come from AppHelper. The
 * upgrade listener shows feedback dialogs only when the user started the check manually.
 */
package com.norlatra.dudianer.helper;

import android.os.Environment;

import com.norlatra.common.ActivityStack;
import com.norlatra.common.util.AppUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.ui.activity.MainActivity;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.tencent.bugly.crashreport.CrashReport;

import es.dmoral.toasty.Toasty;

public class AppInitializer {

    public static void init() {
        String packageName = AppUtils.getAppPackageName();
        String processName = AppUtils.getProcessName(android.os.Process.myPid());

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(Utils.getContext());
        strategy.setAppChannel(AppHelper.getChannel());  //设置渠道
        // Crash uploads are enabled only in the main process, where the process name equals the
        // package name, or when the process name cannot be read.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.setIsDevelopmentDevice(Utils.getContext(), false);
        CrashReport.putUserData(Utils.getContext(), "deviceId", AppHelper.getDeviceId());

        Beta.enableHotfix = false;
        Beta.autoCheckUpgrade = true;
        Beta.autoInit = true;
        // The first upgrade check starts 5 * 1000 = 5000 ms after init.
        Beta.initDelay = 5 * 1000;
        Beta.largeIconId = R.mipmap.ic_launcher;
        Beta.smallIconId = R.mipmap.ic_launcher;
        Beta.defaultBannerId = R.mipmap.ic_launcher;
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Beta.showInterruptedStrategy = true;
        Beta.autoDownloadOnWifi = false;
        // The upgrade dialog may only appear over MainActivity.
        Beta.canShowUpgradeActs.add(MainActivity.class);
        Beta.upgradeDialogLayoutId = R.layout.dialog_upgrade;
        Beta.strUpgradeDialogCancelBtn = "";
        Beta.strUpgradeDialogUpgradeBtn = "";
        Beta.upgradeStateListener = new UpgradeStateListener() {
            @Override
            public void onUpgradeSuccess(boolean isManual) {

            }

            @Override
            public void onUpgradeFailed(boolean isManual) {
                // Failures of automatic checks stay silent. A manual check closes the loading
                // spinner and shows a confirm dialog on the current activity.
                if (isManual) {
                    LoadingDialog.dismissLoading();
                    LoadingDialog.showConfirmDialog(ActivityStack.getInstance().currentActivity(), "检查更新失败", "", null);
                }
            }

            @Override
            public void onUpgrading(boolean isManual) {
                if (isManual) {
                    Toasty.info(Utils.getContext(), "").show();
                }
            }

            @Override
            public void onDownloadCompleted(boolean isManual) {

            }

            @Override
            public void onUpgradeNoVersion(boolean isManual) {
                if (isManual) {
                    LoadingDialog.dismissLoading();
                    LoadingDialog.showConfirmDialog(ActivityStack.getInstance().currentActivity(), "当前已是最新版本", "", null);
                }
            }
        };

        Bugly.init(Utils.getContext(), "", false, strategy);
        // After init, a logged-in user's id tags crash reports; otherwise the device id from
        // AppHelper is used.
        if (AccountManager.getInstance().isLoggedIn()) {
            CrashReport.setUserId(String.valueOf(AccountManager.getInstance().getUserId()));
        } else {
            CrashReport.setUserId(AppHelper.getDeviceId());
        }
    }
}
