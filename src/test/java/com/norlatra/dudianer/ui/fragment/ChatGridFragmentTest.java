/*
 * Robolectric tests that start MainActivity and check the channel pages inside MainPageFragment.
 * Each channel's list must match, in order, the titles the API returns for that channel. Switching
 * tabs must move the pager and record an analytics page end and page start. Tapping a row must
 * open WebActivity on the story's chat url, and a serial changed to a single story must show its
 * hit count after a pull-to-refresh. The helpers read expected data straight from ApiClient, find
 * a channel's page among the main page's child fragments, and filter the recorded analytics
 * events.
 */
package com.norlatra.dudianer.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.model.jsbridge.JsBridge;
import com.norlatra.dudianer.ui.activity.MainActivity;
import com.norlatra.dudianer.ui.activity.MyWorks;
import com.norlatra.dudianer.ui.activity.WebActivity;
import com.norlatra.dudianer.ui.adapter.StoryAdapter;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MultipartBody;

import static com.norlatra.dudianer.TestBackend.rows;
import static com.norlatra.dudianer.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatGridFragmentTest {

    /**
     * Runs after every test, pass or fail, because each test drives activities and data through
     * the shared TestBackend.
     */
    @After
    public void settle() {
        TestBackend.settle();
    }

    /**
     * Calls getChannelChats synchronously with execute(), using the arguments 0 and 100, and keeps
     * the display titles in server order; the tests compare this list row by row with the titles
     * on screen.
     */
    private static List<String> titles(int channel) throws Exception {
        List<String> titles = new ArrayList<>();
        for (Story story : ApiClient.getInstance().getApiService().getChannelChats(channel, 0, 100).execute().body()) {
            titles.add(story.getDisplayTitle());
        }
        return titles;
    }

    /**
     * Matches on the "channel_id" argument rather than on pager position; returns null when no
     * child fragment has that id.
     */
    private static ChatGridFragment page(MainPageFragment main, int channel) {
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof ChatGridFragment && f.getArguments().getInt("channel_id") == channel) {
                return (ChatGridFragment) f;
            }
        }
        return null;
    }

    /** The analytics page starts and ends of the channel pages. */
    private static List<String> pageViews() {
        List<String> views = new ArrayList<>();
        // Keeps the events in the order they were recorded, so a test can assert the exact
        // sequence of starts and ends.
        for (String event : MobclickAgent.events) {
            if (event.endsWith(" ChatGridFragment")) views.add(event);
        }
        return views;
    }

    /**
     * If several MainPageFragments are registered, the last one in the manager's list wins;
     * returns null when there is none.
     */
    private static MainPageFragment main(MainActivity activity) {
        MainPageFragment main = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainPageFragment) {
                main = (MainPageFragment) f;
            }
        }
        return main;
    }

    /** The laid-out row of the story with this title. */
    private static View row(RecyclerView list, String title) {
        // The titles that rows returns are not used here; the call is made only for its effect on
        // the list before its children are scanned.
        rows(list, R.id.title);
        // Only the attached children are searched, so a story whose row is not laid out gives
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), title) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void recommendTabShowsEachChannelsStoriesAndOpensOne() throws Exception {
        // Logs out and clears the static event list so the page-view assertions below count only
        // this test's events.
        TestBackend.logOut();
        MobclickAgent.events.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainPageFragment main = main(activity);
        assertTrue(main.isVisible());
        // One page start for the channel shown, none for the pages beside it.
        assertEquals(Arrays.asList("page start ChatGridFragment"), pageViews());
        // The default channels, each page a ChatGridFragment through its router url.
        assertNotNull(text(main.getView(), "推荐"));
        assertNotNull(text(main.getView(), "悬疑"));
        assertNotNull(text(main.getView(), "言情"));

        // Channel 1 backs the first pager page; the wait holds until the laid-out titles equal the
        // server list exactly, including order.
        final RecyclerView list = page(main, 1).getView().findViewById(R.id.recycler_view);
        final List<String> expected = titles(1);
        TestBackend.waitFor(() -> rows(list, R.id.title).equals(expected));

        // Tapping the label moves the pager to index 1, and the page for channel id 2 is the one
        // that gets the new page start.
        text(main.getView(), "悬疑").performClick();
        ViewPager pager = main.getView().findViewById(R.id.channel_viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList("page start ChatGridFragment", "page end ChatGridFragment", "page start ChatGridFragment"),
                pageViews());
        final RecyclerView suspense = page(main, 2).getView().findViewById(R.id.recycler_view);
        final List<String> suspenseTitles = titles(2);
        TestBackend.waitFor(() -> rows(suspense, R.id.title).equals(suspenseTitles));
        // The second channel has fewer stories than the first, so equal lists on both pages cannot
        // come from one shared list.
        assertTrue(suspenseTitles.size() < expected.size());

        // Takes the story from the adapter's data rather than from the row text, so its id can
        // build the expected url, e.g. id 42 gives chatUrl + "42/".
        Story first = (Story) ((StoryAdapter) suspense.getAdapter()).getItem(0);
        suspense.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(JsBridge.chatUrl + first.id + "/", next.getStringExtra("url"));
    }

    @Test
    public void aSerialMadeASingleStoryShowsItsHitsOnRefresh() throws Exception {
        // The story returned by MyWorks.serial is the "孤灯" row that is checked below, first before
        // and then after it is changed.
        MyWorks.newWriter();
        Story serial = MyWorks.serial("孤灯");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainPageFragment main = main(activity);
        text(main.getView(), "悬疑").performClick();
        ChatGridFragment suspense = page(main, 2);
        final RecyclerView list = suspense.getView().findViewById(R.id.recycler_view);
        // A serial no one has read shows no hits.
        TestBackend.waitFor(() -> row(list, "孤灯") != null);
        // Hits stay GONE while the story is still a serial.
        assertEquals(View.GONE, row(list, "孤灯").findViewById(R.id.hits).getVisibility());

        // Made a single story, it shows its hits once the list is pulled to refresh.
        MyWorks.api().updateChat(serial.id, new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("serial", "2").build()).execute();
        // onRefresh reloads the page directly, in place of a pull gesture.
        suspense.onRefresh();
        // Returns false while the story is missing from the adapter data, so the wait also covers
        // the reload not having arrived yet.
        TestBackend.waitFor(() -> {
            for (Story story : ((StoryAdapter) list.getAdapter()).getData()) {
                if (story.id == serial.id) return story.serialisation == null;
            }
            return false;
        });
        // After the change the hit count is shown, formatted as "0次" for a story with no reads.
        assertEquals("0次", ((TextView) row(list, "孤灯").findViewById(R.id.hits)).getText().toString());
        assertEquals(View.VISIBLE, row(list, "孤灯").findViewById(R.id.hits).getVisibility());
    }
}
