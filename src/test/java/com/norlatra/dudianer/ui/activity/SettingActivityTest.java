package com.norlatra.dudianer.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.norlatra.common.util.AppUtils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.helper.LogDirectory;
import com.norlatra.dudianer.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Whether a dialog on screen shows this text. */
    static boolean dialogShows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && TestBackend.text(dialog.getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsVersionLoginAndClearsTheImageCache() {
        // Logging out from here: LogoutTest.
        TestBackend.logOut();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("V" + AppUtils.getAppVersionName(),
                ((TextView) settings.findViewById(R.id.version_content)).getText().toString());
        TextView login = settings.findViewById(R.id.tv_login);
        assertEquals("登录", login.getText().toString());
        login.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.tv_cache).performClick();
        TestBackend.waitFor(() -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void uploadsTodaysLogsAndThanksOrSaysThereAreNone() throws Exception {
        StubServer server = TestBackend.connect();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View helpLog = settings.findViewById(R.id.tv_help_log);

        helpLog.performClick();
        TestBackend.waitFor(() -> "没有诊断文件".equals(ShadowToast.getTextOfLatestToast()));

        File today = new File(LogDirectory.getTodayLogPath());
        assertTrue(today.mkdirs() || today.isDirectory());
        File log = new File(today, "app.csv");
        FileOutputStream out = new FileOutputStream(log);
        out.write("time,level,message\n".getBytes("UTF-8"));
        out.close();
        int before = server.reports().size();
        helpLog.performClick();
        TestBackend.waitFor(() -> dialogShows("您的问题已提交,感谢您的帮助"));
        assertEquals(before + 1, server.reports().size());
        assertFalse(log.exists());
        assertFalse(new File(LogDirectory.getTodayLogPath() + ".zip").exists());
    }

    @Test
    public void versionTapFindsNoUpgradeButTheAutomaticCheckStaysQuiet() {
        TestBackend.connect();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(dialogShows("当前已是最新版本"));

        settings.findViewById(R.id.version_layout).performClick();
        TestBackend.waitFor(() -> dialogShows("当前已是最新版本"));
    }
}
