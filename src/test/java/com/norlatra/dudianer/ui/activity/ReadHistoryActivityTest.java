/*
 * Checks the reading-history screen from end to end for a logged-in user. Progress for two stories
 * is posted on the event bus, as the reading page does on back, and each save is awaited by
 * polling the history endpoint until it holds one more entry. The test then opens the profile tab
 * and taps the history entry. It builds the history activity from the captured intent, expects the
 * titles newest first, and expects a tap on the second row to open the reading page of the story
 * read first.
 */
package com.norlatra.dudianer.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.event.Envelope;
import com.norlatra.dudianer.event.EventBusHelper;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.bean.ChatProgress;
import com.norlatra.dudianer.model.jsbridge.JsBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static com.norlatra.dudianer.TestBackend.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadHistoryActivityTest {

    @After
    public void settle() {
        // Runs after each test, whether it passed or failed.
        TestBackend.settle();
    }

    @Test
    public void storiesReadShowNewestFirstAndOpen() {
        TestBackend.logIn("13900000104");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int saved = 0;
        for (int chatId : new int[]{104, 103}) {
            // What the reading page sends on back: the home screen saves the progress.
            Envelope<ChatProgress> envelope = new Envelope<>();
            envelope.code = 4;
            envelope.data = new ChatProgress(chatId, "30");
            EventBusHelper.getInstance().post(envelope);
            // saved counts the posts made so far, so the wait after the first post expects one
            // history entry and after the second expects two. Copying it into a final local lets
            // the lambda read it.
            final int count = ++saved;
            // Saving happens off the test thread, so the history endpoint is polled rather than
            // checked once. Asking for page 0 with 10 entries is enough to see both saves.
            TestBackend.waitFor(() -> ApiClient.getInstance().getApiService().getHistory(0, 10).execute().body().size() == count);
        }
        main.findViewById(R.id.navigation_personal).performClick();
        // Runs the pending main-looper work so the personal tab's view, with its read-history
        // entry, exists before it is clicked.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.profile_read_history).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadHistoryActivity.class.getName(), intent.getComponent().getClassName());

        ReadHistoryActivity history = Robolectric.buildActivity(ReadHistoryActivity.class, intent).setup().get();
        final RecyclerView list = history.findViewById(R.id.recycler_view);
        TestBackend.waitFor(() -> rows(list, R.id.title).size() == 2);
        assertEquals(Arrays.asList("雨天的伞", "第七号列车"), rows(list, R.id.title));
        list.getChildAt(1).performClick();
        // Chat 104 was posted first, so newest-first ordering puts it in row 1. Its url is the
        // bridge's chat url followed by the id and a slash.
        assertEquals(JsBridge.chatUrl + "104/", shadowOf(history).getNextStartedActivity().getStringExtra("url"));
    }
}
