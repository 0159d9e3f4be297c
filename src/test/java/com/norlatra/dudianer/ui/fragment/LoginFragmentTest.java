/*
 * Robolectric tests of LoginActivity against the StubServer. In the main flow the profile tab's
 * name opens login; the user types a phone number, passes the picture captcha, requests an SMS
 * code and enters it. The user is then logged in, with the id and access token stored in
 * preferences. The other test covers a wrong captcha, an empty phone number, an unreachable
 * backend and a wrong SMS code, none of which logs anyone in. Captcha and SMS answers are read
 * from the server, so the tests type the real values.
 */
package com.norlatra.dudianer.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.app.account.login.impl.LoginManager;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.server.StubServer;
import com.norlatra.dudianer.ui.activity.LoginActivity;
import com.norlatra.dudianer.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /**
     * Set by connect before every test; it supplies the captcha answer and the SMS codes it sent.
     */
    private StubServer server;

    @Before
    public void loggedOut() {
        server = TestBackend.connect();
        TestBackend.logOut();
        // Clears the LoginManager singleton's verified flag, so each test's first code request
        // asks for the captcha again.
        LoginManager.getInstance().setVerified(false);
    }

    /**
     * Compares with the latest toast; gives false when no toast has been shown, since equals(null)
     * is false.
     */
    public static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Shows the captcha dialog and waits until its picture has loaded; returns the dialog. */
    private static Dialog captchaDialog(LoginActivity login) {
        // Tapping the code button while unverified brings up the captcha dialog; the wait holds
        // until the picture is a bitmap, i.e. has loaded.
        login.findViewById(R.id.login_btn_authcode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView picture = dialog.findViewById(R.id.authcode_img);
        TestBackend.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        return dialog;
    }

    /** Types the picture's characters into the captcha dialog and confirms. */
    private void answer(Dialog dialog, String chars) {
        ((EditText) dialog.findViewById(R.id.authcode_et)).setText(chars);
        // The confirm button is found by its text in the dialog's decor view; settle then lets the
        // check finish.
        TestBackend.text(dialog.getWindow().getDecorView(), "确定").performClick();
        TestBackend.settle();
    }

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void logsInFromTheProfileTabWithCaptchaAndSmsCode() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // personalTab switches to the profile tab, where a logged-out user's name reads "点击登录".
        MainActivity main = TestBackend.personalTab(controller.get());
        TextView name = main.findViewById(R.id.profile_username);
        assertEquals("点击登录", name.getText().toString());
        name.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The main activity is paused and stopped while login runs, so restart and resume can
        // refresh it later.
        controller.pause().stop();

        // Builds the login screen from the intent that was actually started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.login_et_mobile)).setText("13800000003");
        answer(captchaDialog(login), server.captcha());
        assertTrue(toast("安全校验通过"));
        Button getCode = login.findViewById(R.id.login_btn_authcode);
        // The second tap, with the captcha passed, sends the SMS; the button is disabled once it
        // is sent.
        getCode.performClick();
        TestBackend.waitFor(() -> server.smsCode("13800000003") != null);
        TestBackend.waitFor(() -> toast("短信已发送，请及时查收"));
        assertFalse(getCode.isEnabled());
        ((EditText) login.findViewById(R.id.login_et_authcode)).setText(server.smsCode("13800000003"));
        login.findViewById(R.id.login_btn_login).performClick();
        // A successful login finishes the activity.
        TestBackend.waitFor(login::isFinishing);

        // The user id 3 and the token are checked both in memory and in preferences.
        assertEquals(3, AccountManager.getInstance().getUserId());
        assertEquals(3, (int) PreferencesUtil.get("KEY_USER_ID", -1));
        assertEquals(AccountManager.getInstance().getAccessToken(), PreferencesUtil.get("KEY_ACCESS_TOKEN", ""));
        // Restarting MainActivity makes the profile reload the logged-in user's name.
        controller.restart().resume();
        TestBackend.waitFor(() -> "读者甲".equals(name.getText().toString()));
    }

    @Test
    public void checksAndFailuresKeepTheUserLoggedOut() throws Exception {
        LoginActivity login = open();
        // A wrong captcha leaves the check unpassed: the next tap asks again instead of sending.
        Dialog first = captchaDialog(login);
        // Prefixing "x" makes the answer wrong, so the next tap shows a new captcha dialog instead
        // of sending a code.
        answer(first, "x" + server.captcha());
        Dialog second = captchaDialog(login);
        assertNotSame(first, second);
        answer(second, server.captcha());
        assertTrue(toast("安全校验通过"));

        // Once passed, an empty phone field sends no code.
        login.findViewById(R.id.login_btn_authcode).performClick();
        // An empty phone number is rejected with a toast at once, so there is no wait.
        assertTrue(toast("手机号不能为空"));

        // A backend out of reach: the screen says the SMS was not sent, and the login fails.
        ((EditText) login.findViewById(R.id.login_et_mobile)).setText("13800000002");
        // Everything that runs offline sits inside try, and finally reconnects even when a wait or
        // click fails, so the backend is restored.
        TestBackend.offline();
        try {
            login.findViewById(R.id.login_btn_authcode).performClick();
            TestBackend.waitFor(() -> toast("短信发送失败"));
            ((EditText) login.findViewById(R.id.login_et_authcode)).setText("123456");
            login.findViewById(R.id.login_btn_login).performClick();
            TestBackend.settle();
        } finally {
            TestBackend.connect();
        }
        // No code was recorded for the number, and the screen is still open with nobody logged in.
        assertNull(server.smsCode("13800000002"));
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.getInstance().isLoggedIn());

        // Back on the screen later: a wrong SMS code keeps it open and logs nobody in.
        login = open();
        ((EditText) login.findViewById(R.id.login_et_mobile)).setText("13800000002");
        login.findViewById(R.id.login_btn_authcode).performClick();
        TestBackend.waitFor(() -> server.smsCode("13800000002") != null);
        // Picks a code that differs from the real one: "000000", unless that is the real code, in
        // which case "111111".
        String wrong = server.smsCode("13800000002").equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.login_et_authcode)).setText(wrong);
        login.findViewById(R.id.login_btn_login).performClick();
        TestBackend.settle();
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }
}
