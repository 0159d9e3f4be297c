/*
 * Robolectric test of the follow tab on HomeFragment and its red dot. After the user follows an
 * author, the dot appears; opening the tab hides it, stores "clicked_follow_red_dot", and pages
 * the followed stories two at a time until the end marker. A row opens WebActivity, and a logout
 * shows the empty-follow view, whose button switches to MainPageFragment. On later starts the dot
 * stays hidden while the newest story is unchanged, and shows on every start once a newly followed
 * author adds a newer one. The test lowers the static ListPresenter.PAGE_SIZE, so it keeps the
 * starting value in a field and restores it afterwards.
 */
package com.norlatra.dudianer.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.loader.ListPresenter;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.bean.SubscriptionFeed;
import com.norlatra.dudianer.model.jsbridge.JsBridge;
import com.norlatra.dudianer.ui.activity.MainActivity;
import com.norlatra.dudianer.ui.activity.MyWorks;
import com.norlatra.dudianer.ui.activity.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static com.norlatra.dudianer.TestBackend.rows;
import static com.norlatra.dudianer.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FollowChatLGridFragmentTest {

    private final int pageSize = ListPresenter.PAGE_SIZE;
    /**
     * Replaced by each call to start; fragment and dot always look inside the latest activity.
     */
    private MainActivity activity;

    @After
    public void settle() {
        TestBackend.settle();
        // Restores the page size after settling, so work that is still pending finishes with the
        // value the test used.
        ListPresenter.PAGE_SIZE = pageSize;
    }

    /**
     * Returns the first fragment of the given type in the activity's top-level manager, or null.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The follow tab's red dot: the view beside the tab's title. */
    private View dot() {
        View home = fragment(HomeFragment.class).getView();
        // Relies on the layout order: the dot is child 1 of the same parent as the "关注" label.
        return ((ViewGroup) text(home, "关注").getParent()).getChildAt(1);
    }

    private ActivityController<MainActivity> start() {
        // setup() runs the activity through create, start and resume; the controller is returned
        // so the test can pause and resume it later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return controller;
    }

    @Test
    public void followedAuthorsStoriesShowWithADotUntilTheTabIsOpened() throws Exception {
        TestBackend.logIn("13900000102");
        // Follows author 1 and then reads the same feed directly, so the expected titles are in
        // server order.
        ApiClient.getInstance().getApiService().followAuthor(1).execute();
        List<SubscriptionFeed> feed = ApiClient.getInstance().getApiService().getSubscriptions(0, 100, 0).execute().body();
        List<String> expected = new ArrayList<>();
        for (SubscriptionFeed item : feed) {
            expected.add(item.chat.getDisplayTitle());
        }
        // With at least 3 items and pages of 2, the list needs two or more loads; for 3 items that
        // is a load of 2, then a load of 1, then the end marker.
        assertTrue(expected.size() >= 3);

        ActivityController<MainActivity> first = start();
        TestBackend.waitFor(() -> dot().getVisibility() == View.VISIBLE);
        // Pages of two, each after the last item's id (last_sub).
        ListPresenter.PAGE_SIZE = 2;
        ((View) text(fragment(HomeFragment.class).getView(), "关注").getParent()).performClick();
        // Idles the main looper so the tab switch has taken effect before the fragment is looked
        // up.
        ShadowLooper.idleMainLooper();
        FollowChatLGridFragment follow = fragment(FollowChatLGridFragment.class);
        assertTrue(follow.isVisible());
        assertEquals(View.GONE, dot().getVisibility());
        assertTrue(PreferencesUtil.get("clicked_follow_red_dot", false));
        final RecyclerView list = follow.getView().findViewById(R.id.recycler_view);
        // Waits for both the full count and the "没有更多了" marker, so the last page has loaded.
        TestBackend.waitFor(() -> rows(list, R.id.tv_story_title).size() == expected.size()
                && text(list, "没有更多了") != null);
        assertEquals(expected, rows(list, R.id.tv_story_title));
        // The first row's volume label names the newest update.
        assertEquals("更新到：午夜电台", rows(list, R.id.vol_lable).get(0));

        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(JsBridge.chatUrl + feed.get(0).chat.id + "/", next.getStringExtra("url"));

        // Logged out meanwhile (say in settings): back on the tab, the empty-follow view.
        TestBackend.logOut();
        // Pausing and resuming makes the tab run its resume handling with the new logged-out
        // state.
        first.pause().resume();
        TestBackend.waitFor(() -> text(follow.getView(), "去推荐看看") != null);
        assertEquals(0, list.getAdapter().getItemCount());
        assertNotNull(text(follow.getView(), activity.getString(R.string.error_empty_folow_tip)));
        // Its button leads to the recommended channels.
        text(follow.getView(), "去推荐看看").performClick();
        // The button switches to the recommend page, so the follow fragment is no longer visible.
        TestBackend.waitFor(() -> fragment(MainPageFragment.class).isVisible());
        assertFalse(follow.isVisible());

        // The same newest story once the tab was opened: no dot on the next start.
        TestBackend.logIn("13900000102");
        // Opening the tab stored the first feed item's id as "latest_update_chat"; a start that
        // finds the same newest story shows no dot.
        assertEquals(feed.get(0).chat.id, (int) PreferencesUtil.get("latest_update_chat", -1));
        start();
        // A view that must stay hidden gives nothing to wait for, so settle drains pending work
        // before the assertion.
        TestBackend.settle();
        assertEquals(View.GONE, dot().getVisibility());

        // A newer story from an author followed since: the dot on each start until the tab is opened again.
        TestBackend.logIn("13900000107");
        // A second account publishes "新来的故事" with the arguments 2 and 0, and the first account
        // then follows that author.
        int author = AccountManager.getInstance().getUserId();
        MyWorks.story("新来的故事", 2, 0);
        TestBackend.logIn("13900000102");
        ApiClient.getInstance().getApiService().followAuthor(author).execute();
        start();
        TestBackend.waitFor(() -> dot().getVisibility() == View.VISIBLE);
        // Starts again without opening the tab: the dot is still shown because the stored latest
        // id was not updated.
        start();
        TestBackend.settle();
        assertEquals(View.VISIBLE, dot().getVisibility());
    }
}
