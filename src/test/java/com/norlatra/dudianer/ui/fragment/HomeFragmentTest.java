/*
 * The login state is set first, then MainActivity is started and HomeFragment is found by its
 * class-name tag. Logged in, the test waits for the fragment's mCheckInfo, then checks the
 * dialog's prompt, its day-1 and day-7 rewards, the success panel after a tap, the coins stored on
 * the backend, a recommended book link, and that a second tap pays nothing. Logged out, the
 * check-in button opens LoginActivity and removes the dialog.
 */
package com.norlatra.dudianer.ui.fragment;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.ui.activity.LoginActivity;
import com.norlatra.dudianer.ui.activity.MainActivity;
import com.norlatra.dudianer.ui.activity.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static com.norlatra.dudianer.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily check-in, from the home screen's sign-in icon. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @After
    public void settle() {
        TestBackend.settle();
    }

    /**
     * Both are set by start and used by openDialog and the waits on mCheckInfo.
     */
    private MainActivity activity;
    private HomeFragment home;

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // HomeFragment is registered under its class name as its tag.
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
    }

    /**
     * Clicks the sign-in icon, then idles the main looper so the dialog's show transaction commits
     * before the "dialog" tag is looked up; returns the dialog fragment's view.
     */
    private View openDialog() {
        home.getView().findViewById(R.id.main_sign_in_img).performClick();
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
    }

    private static String shown(View dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void checkInPaysTheDaysRewardAndRecommendsBooks() throws Exception {
        TestBackend.logIn("13900000103");
        start();
        // Waits for the fragment's check info to load before the dialog is opened.
        TestBackend.waitFor(() -> home.mCheckInfo != null);
        View dialog = openDialog();
        assertEquals("今日签到可得5金币", shown(dialog, R.id.tv_prompt));
        assertEquals("5", shown(dialog, R.id.day_1_coin));
        assertEquals("50", shown(dialog, R.id.day_7_coin));
        // Before any tap the success panel is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.check_in_success_root).getVisibility());

        dialog.findViewById(R.id.btn_check_in).performClick();
        TestBackend.waitFor(() -> dialog.findViewById(R.id.check_in_success_root).getVisibility() == View.VISIBLE);
        assertEquals("已领取到5金币", shown(dialog, R.id.reward_success_text));
        // The reward is read from the backend, not from the screen: 5 coins after the first
        // check-in, matching the prompt.
        assertEquals(5, ApiClient.getInstance().getApiService().getUser(AccountManager.getInstance().getUserId())
                .execute().body().reward);
        assertNotNull(text(dialog, "午夜电台"));
        dialog.findViewById(R.id.recommand_item1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The url must end in a numeric chat id followed by a slash.
        assertTrue(next.getStringExtra("url").matches("https://www\\.bookshelf\\.example/reader/chat/\\d+/"));
        // The home screen fetched the new state (event 8).
        TestBackend.waitFor(() -> home.mCheckInfo.signed);

        // A second tap the same day earns nothing: the button turns to "已签到".
        dialog.findViewById(R.id.btn_check_in).performClick();
        // The second tap is followed by a wait for the button text, and the reward is then read
        // again to show it did not change.
        TestBackend.waitFor(() -> "已签到".equals(shown(dialog, R.id.btn_check_in_text)));
        assertEquals(5, ApiClient.getInstance().getApiService().getUser(AccountManager.getInstance().getUserId())
                .execute().body().reward);

        dialog.findViewById(R.id.close).performClick();
        // The reopened dialog is found again by its tag and shows the signed state.
        View again = openDialog();
        assertEquals("已签到", shown(again, R.id.btn_check_in_text));
        assertTrue(shown(again, R.id.tv_prompt).startsWith("今日已签到"));
    }

    @Test
    public void aLoggedOutCheckInOpensLogin() {
        TestBackend.logOut();
        // Logged out there is no check info to wait for, so the dialog opens at once.
        start();
        View dialog = openDialog();
        dialog.findViewById(R.id.btn_check_in).performClick();
        // Idles so the login start and the dialog's removal are both done before the assertions.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
