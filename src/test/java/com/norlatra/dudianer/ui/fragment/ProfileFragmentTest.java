/*
 * Robolectric tests of the profile tab in MainActivity. Logged in, one test posts a
 * reading-progress event on the event bus and waits for the server to store it. It then checks the
 * follow counts against the backend's own values, along with the username and the contact line,
 * and checks that the reading history starts with that story and opens WebActivity. The other test
 * checks where each profile row leads, first logged out and then after logging in on the same
 * activity.
 */
package com.norlatra.dudianer.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.event.Envelope;
import com.norlatra.dudianer.event.EventBusHelper;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.bean.ChatProgress;
import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.server.StubServer;
import com.norlatra.dudianer.ui.activity.LoginActivity;
import com.norlatra.dudianer.ui.activity.MainActivity;
import com.norlatra.dudianer.ui.activity.NewsActivity;
import com.norlatra.dudianer.ui.activity.ProfileRewardActivity;
import com.norlatra.dudianer.ui.activity.SettingActivity;
import com.norlatra.dudianer.ui.activity.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Reads the text of the TextView with this id anywhere in the activity.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and describes the activity it started, as the class name plus " " and the
     * "url" extra when that extra is present.
     */
    private static String opened(MainActivity main, int id) {
        main.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getComponent().getClassName() + (next.hasExtra("url") ? " " + next.getStringExtra("url") : "");
    }

    @Test
    public void showsTheUserWithReadingHistoryFollowCountsAndContact() throws Exception {
        StubServer server = TestBackend.connect();
        TestBackend.logIn("13800000031");
        int id = AccountManager.getInstance().getUserId();
        MainActivity main = start();
        // Leaving a story's reading page saves its progress through the home screen.
        Envelope<ChatProgress> left = new Envelope<>();
        left.code = 4;
        left.data = new ChatProgress(104, "7");
        EventBusHelper.getInstance().post(left);
        TestBackend.waitFor(() -> "7".equals(server.progress(id, 104)));

        TestBackend.personalTab(main);
        // The counts come from the backend's own JSON for the user, so the screen is checked
        // against them as decimal strings.
        JSONObject counts = new JSONObject(ApiClient.getInstance().getApiService().getChatUser(id).execute().body().string());
        TestBackend.waitFor(() -> text(main, R.id.tv_fan_count).equals("" + counts.getInt("count_follower")));
        assertEquals("" + counts.getInt("count_following"), text(main, R.id.tv_subscribe_count));
        assertEquals("用户0031", text(main, R.id.profile_username));
        assertEquals("客服QQ群：10000001，工作日 9:00-18:00", text(main, R.id.contact_us_content));
        RecyclerView history = main.findViewById(R.id.history_recyclerview);
        // Waits for the history to load, then expects story 104, the one just saved, as the first
        // entry.
        TestBackend.waitFor(() -> history.getAdapter().getItemCount() > 0);
        Story latest = (Story) ((com.norlatra.recyclyerview.RecyclerAdapter) history.getAdapter()).getItem(0);
        assertEquals(104, latest.id);
        // Idles the main looper so the history rows are laid out before child 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(latest.getDisplayTitle(),
                ((TextView) history.getChildAt(0).findViewById(R.id.tv_history_title)).getText().toString());
        history.getChildAt(0).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksAskForLoginUntilTheUserIsLoggedIn() {
        // Logged out, the wallet, works and news rows each open LoginActivity; the wallet tap also
        // shows the toast, and settings opens either way.
        TestBackend.logOut();
        MainActivity main = start();
        TestBackend.personalTab(main);
        String login = LoginActivity.class.getName();
        assertEquals(login, opened(main, R.id.profile_wallet_layout));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(login, opened(main, R.id.profile_works_layout));
        assertEquals(login, opened(main, R.id.profile_news));
        assertEquals(SettingActivity.class.getName(), opened(main, R.id.profile_setting_layout));

        // Logs in without restarting the activity: the same rows now lead to their own screens, so
        // login is checked when the row is clicked.
        TestBackend.logIn("13800000002");
        assertEquals(ProfileRewardActivity.class.getName(), opened(main, R.id.profile_wallet_layout));
        assertEquals(WebActivity.class.getName() + " https://www.stories.example/dudianer/mywork/?distributor=dudianer_app",
                opened(main, R.id.profile_works_layout));
        assertEquals(NewsActivity.class.getName(), opened(main, R.id.profile_news));
        assertEquals(SettingActivity.class.getName(), opened(main, R.id.profile_setting_layout));
    }
}
