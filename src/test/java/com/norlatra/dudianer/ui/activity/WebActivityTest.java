package com.norlatra.dudianer.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.model.jsbridge.JsBridge;
import com.norlatra.dudianer.server.StubServer;
import com.norlatra.dudianer.ui.view.dialog.FollowDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /** The app from its start (MainActivity, home tab), then the reading page of a story as a story tap opens it. */
    public static WebActivity openStory(int chatId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebActivity.startWithId(main, chatId);
        // The started intent captured from MainActivity builds the web page, so it carries the
        // extras startWithId put there.
        return Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** What the page sends through its side of the bridge: a yy:// url the WebView is asked to open. */
    public static void pageSends(WebActivity web, String action, String data) {
        WebView view = web.findViewById(R.id.webview);
        // data is spliced in raw, so callers must pass JSON text: an object, or "\"\"" for an
        // empty string.
        String json = "{\"action\":\"" + action + "\",\"data\":" + data + "}";
        // The client must claim the url by returning true for the bridge to count as handling it.
        // Uri.encode escapes the JSON's braces and quotes.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "yy://" + Uri.encode(json)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void pageReportsState(WebActivity web, boolean subscribed, int chatId, int authorId) {
        // serial_id is always 0 here, and chat_id and author_id come from the caller.
        pageSends(web, "notifySubscriptionState", "{\"is_subscribe\":" + subscribed + ",\"chat_id\":" + chatId
                + ",\"serial_id\":0,\"author_id\":" + authorId + "}");
    }

    public static FollowDialog followDialog(WebActivity web) {
        // Idles first so pending fragment transactions commit before the lookup. The result is
        // null when no prompt was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return (FollowDialog) web.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void backOnTheReadingPageSavesTheProgressAndOffersToFollow() {
        StubServer server = TestBackend.connect();
        TestBackend.logIn("13800000001");
        WebActivity web = openStory(103);
        WebView view = web.findViewById(R.id.webview);
        // The page loads the bridge's chat url for the id, followed by a slash.
        assertEquals(JsBridge.chatUrl + "103/", shadowOf(view).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.toolbar).getVisibility());
        // The reading page hides the toolbar and disables swipe refresh.
        assertFalse(web.findViewById(R.id.swipeLayout).isEnabled());

        // Reports that the reader does not follow author 2 of chat 103, which is what lets back
        // offer the follow prompt.
        pageReportsState(web, false, 103, 2);
        pageSends(web, "notifyReadProgress", "{\"progress\":37}");
        web.onBackPressed();
        // The progress number 37 is stored as the string "37", and the server lookup is polled
        // because saving is asynchronous.
        TestBackend.waitFor(() -> "37".equals(server.progress(1, 103)));
        FollowDialog dialog = followDialog(web);
        assertTrue(dialog.isVisible());
        // While the prompt is up, back does not finish the page.
        assertFalse(web.isFinishing());

        dialog.getView().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the prompt finishes the page without following author 2.
        assertTrue(web.isFinishing());
        assertFalse(server.follows(1, 2));
    }

    @Test
    public void backSavesNothingWithoutProgressAndLeavesWhenFollowing() {
        StubServer server = TestBackend.connect();
        TestBackend.logIn("13800000002");
        WebActivity web = openStory(104);
        pageReportsState(web, true, 104, 1);
        web.onBackPressed();
        // Already following, back shows no prompt and finishes at once.
        assertNull(followDialog(web));
        assertTrue(web.isFinishing());

        // the page never said which author: nothing to offer either
        web = openStory(103);
        // This page gets progress but no state report.
        pageSends(web, "notifyReadProgress", "{\"progress\":5}");
        web.onBackPressed();
        assertNull(followDialog(web));
        assertTrue(web.isFinishing());
        assertNull(server.progress(2, 104));
        // Neither chat has saved progress: 104 had no progress reported, and for 103 the test
        // expects nothing saved without a state report.
        assertNull(server.progress(2, 103));
    }

    @Test
    public void pageActionsOpenCommentsLoginAndTheFollowPrompt() {
        TestBackend.logOut();
        // Logged out, so jumpToLogin has a reason to open the login screen.
        WebActivity web = openStory(101);
        pageSends(web, "jumpToComment", "{\"chat_id\":101}");
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("chat_id", -1));

        pageSends(web, "commentItemClick", "{\"chat_id\":101,\"comment_id\":7}");
        next = shadowOf(web).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), next.getComponent().getClassName());
        // The comment id travels as comment_parent_id.
        assertEquals(7, next.getIntExtra("comment_parent_id", -1));

        pageSends(web, "jumpToLogin", "\"\"");
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        pageSends(web, "showSubscribeDialog", "{\"serial_id\":1}");
        assertTrue(followDialog(web).isVisible());
        assertFalse(web.isFinishing());

        // malformed data is skipped
        pageSends(web, "jumpToComment", "{}");
        assertNull(shadowOf(web).getNextStartedActivity());

        pageSends(web, "notifyOnBackPressed", "\"\"");
        // This action finishes the page directly, without the progress or follow handling that
        // back has.
        assertTrue(web.isFinishing());
    }
}
