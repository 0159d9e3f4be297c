/*
 * Checks logging out under Robolectric against the stub server: once from the settings screen, and
 * once implicitly when a call is answered 401. Each test connects TestBackend and logs a user in.
 * It then checks AccountManager, the stored preferences, the ApiClient cookie jar and the profile
 * views, and whether the server still counts the user as signed in.
 */
package com.norlatra.dudianer.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import okhttp3.Cookie;

import static com.norlatra.dudianer.ui.fragment.LoginFragmentTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logsOutFromSettingsRevokingTheTokenAndClearingCookies() {
        StubServer server = TestBackend.connect();
        TestBackend.logIn("13800000001");
        MainActivity main = TestBackend.personalTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        // A cookie is planted first, so that the check of an empty jar after logout means
        // something.
        ApiClient.getInstance().getCookies().put(ApiClient.host, Collections.singletonList(
                new Cookie.Builder().domain("127.0.0.1").name("sid").value("1").build()));
        main.findViewById(R.id.profile_setting_layout).performClick();
        // The settings screen is reached from the profile tab and built from the intent that the
        // tab started.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        TextView button = setting.findViewById(R.id.tv_login);
        assertEquals("退出", button.getText().toString());

        button.performClick();
        TestBackend.waitFor(() -> toast("退出登录成功"));
        assertEquals("登录", button.getText().toString());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertFalse(server.signedIn(1));
        // Default "x" tells a key stored as an empty string apart from a missing one.
        assertEquals("", PreferencesUtil.get("KEY_ACCESS_TOKEN", "x"));
        assertTrue(ApiClient.getInstance().getCookies().isEmpty());
        assertEquals("点击登录", ((TextView) main.findViewById(R.id.profile_username)).getText().toString());
        assertEquals("-", ((TextView) main.findViewById(R.id.tv_fan_count)).getText().toString());
    }

    @Test
    public void anUnauthorizedAnswerLogsOutAndAFailedRevokeKeepsTheUser() throws Exception {
        StubServer server = TestBackend.connect();
        TestBackend.logIn("13800000002");
        // The token is revoked elsewhere; the profile's next call is answered 401.
        ApiClient.getInstance().getApiService()
                .revokeToken(AccountManager.getInstance().getAccountInfo().refreshToken).execute();
        MainActivity main = TestBackend.personalTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        TestBackend.waitFor(() -> !AccountManager.getInstance().isLoggedIn());
        assertEquals("点击登录", ((TextView) main.findViewById(R.id.profile_username)).getText().toString());
        assertEquals("", PreferencesUtil.get("KEY_USER", "x"));

        // The revoke call itself fails: the user stays logged in.
        TestBackend.logIn("13800000002");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Going offline after the screen is built makes only the revoke request fail.
        TestBackend.offline();
        try {
            setting.findViewById(R.id.tv_login).performClick();
            TestBackend.waitFor(() -> toast("退出登录失败"));
        } finally {
            TestBackend.connect();
        }
        assertTrue(AccountManager.getInstance().isLoggedIn());
        // The server still counts user 2 signed in, matching the button that still offers logout.
        assertTrue(server.signedIn(2));
        assertEquals("退出", ((TextView) setting.findViewById(R.id.tv_login)).getText().toString());
    }
}
