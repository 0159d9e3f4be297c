/*
 * Robolectric tests for the follow dialog shown on back from a story page. They use openStory,
 * pageReportsState and followDialog from WebActivityTest to open story 103, set the state the page
 * reports and find the dialog. The logged-in case follows the author and checks the server, the
 * page callback and the delayed close. The logged-out case checks that the user is sent to log in.
 */
package com.norlatra.dudianer.ui.view.dialog;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.server.StubServer;
import com.norlatra.dudianer.ui.activity.LoginActivity;
import com.norlatra.dudianer.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.norlatra.dudianer.ui.activity.WebActivityTest.followDialog;
import static com.norlatra.dudianer.ui.activity.WebActivityTest.openStory;
import static com.norlatra.dudianer.ui.activity.WebActivityTest.pageReportsState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FollowDialogTest {

    @Test
    public void followingTheAuthorOfferedOnBack() {
        StubServer server = TestBackend.connect();
        TestBackend.logIn("13800000003");
        WebActivity web = openStory(103);
        WebView view = web.findViewById(R.id.webview);
        // The page has to finish loading before it reports its state.
        shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
        // With this reported state, back shows the follow dialog instead of closing the activity.
        pageReportsState(web, false, 103, 2);
        web.onBackPressed();
        FollowDialog dialog = followDialog(web);
        View root = dialog.getView();
        root.findViewById(R.id.btn_follow).performClick();
        // The follow call runs off the main thread, so the test waits until the success view
        // appears.
        TestBackend.waitFor(() -> root.findViewById(R.id.follow_success).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.follow_content_root).getVisibility());
        // The server must now record that user 3 follows user 2.
        assertTrue(server.follows(3, 2));
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("subscribe_success"));
        // The activity stays open right after the success; it closes only after a delay.
        assertFalse(web.isFinishing());

        // Moving the main looper clock 1600 ms ahead runs the delayed dismiss and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertNull(followDialog(web));
        assertTrue(web.isFinishing());
    }

    @Test
    public void loggedOutUserIsSentToLogIn() {
        TestBackend.logOut();
        WebActivity web = openStory(103);
        pageReportsState(web, false, 103, 2);
        web.onBackPressed();
        FollowDialog dialog = followDialog(web);
        dialog.getView().findViewById(R.id.btn_follow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no login, tapping follow starts LoginActivity, and the dialog stays open without
        // showing success.
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isVisible());
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.follow_success).getVisibility());
    }
}
