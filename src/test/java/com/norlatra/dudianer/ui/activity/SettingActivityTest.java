/*
 * Exercises the settings screen under Robolectric. A logged-out user sees the version and a login
 * entry that starts the login screen, and the cache entry's success is awaited as a toast. The
 * second test clicks the help-log entry against the stub server and waits for the thank-you
 * dialog. It unzips the one new report to find a csv entry with this activity's onCreate line and
 * checks that the local zip is gone. After today's log files are deleted, a second click ends with
 * the no-diagnostics toast.
 */
package com.norlatra.dudianer.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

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

import okio.Okio;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Whether a dialog on screen shows this text. */
    static boolean dialogShows(String text) {
        // Robolectric's shown-dialog list keeps dialogs that have since been dismissed, so
        // isShowing is checked as well. The text lookup searches each dialog's whole decor view.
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
        assertEquals("V1.0",
                ((TextView) settings.findViewById(R.id.version_content)).getText().toString());
        TextView login = settings.findViewById(R.id.tv_login);
        assertEquals("登录", login.getText().toString());
        login.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.tv_cache).performClick();
        // Clearing runs asynchronously, so the latest toast is polled until it reports success.
        TestBackend.waitFor(() -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void uploadsTodaysLogsAndThanksOrSaysThereAreNone() throws Exception {
        StubServer server = TestBackend.connect();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View helpLog = settings.findViewById(R.id.tv_help_log);

        // The app logged this screen's start into today's csv files; the upload sends them zipped, then
        // removes them.
        int before = server.reports().size();
        // The report count is taken before the click, so the checks below expect exactly one more
        // report whatever earlier tests sent.
        helpLog.performClick();
        TestBackend.waitFor(() -> dialogShows("您的问题已提交,感谢您的帮助"));
        assertEquals(before + 1, server.reports().size());
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.reports().get(before)));
        // The loop body is empty because each getNextEntry call advances the stream. It stops on
        // the first entry whose name ends in .csv, and Okio then reads that entry to its end.
        while (!zip.getNextEntry().getName().endsWith(".csv")) {
            // today's folder itself
        }
        String lines = Okio.buffer(Okio.source(zip)).readUtf8();
        // The activity's default toString is its identity string, so the match ties the log line
        // to this exact instance. The whole text is passed as the assertion message so a failure
        // shows it.
        assertTrue(lines, lines.contains(",INFO,Activity," + settings + ", onCreate"));
        // The zip built for upload sits beside today's folder under the same path plus .zip. Its
        // absence shows it was removed after sending.
        assertFalse(new File(LogDirectory.getTodayLogPath() + ".zip").exists());

        // With no csv file today there is nothing to send.
        for (File log : new File(LogDirectory.getTodayLogPath()).listFiles()) {
            // Every delete must succeed, or a leftover csv would make the second click upload
            // again instead of reporting that nothing is there.
            assertTrue(log.delete());
        }
        helpLog.performClick();
        TestBackend.waitFor(() -> "没有诊断文件".equals(ShadowToast.getTextOfLatestToast()));
    }
}
