/*
 * Drives WebActivity's JS bridge the way a page would, sending JSON messages into the
 * BridgeWebView. It then checks three things: the sharing library's recorded ShareAction list, the
 * recorded analytics events, and the stub backend's per-chat share counter. Setup opens the
 * reading page for chat 103 against a connected TestBackend and clears both recorded lists, so
 * each test's shares start at index 0. The tests expect a read_share report for the chat page's
 * URL and none for another URL. A platform value of "all" opens a chooser dialog instead of
 * sharing directly.
 */
package com.norlatra.dudianer.model.jsbridge;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.server.StubServer;
import com.norlatra.dudianer.ui.activity.WebActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeShareTest {

    /**
     * Stub backend returned by TestBackend.connect; shares(chatId) reports how many shares it has
     * recorded for a chat.
     */
    private StubServer server;
    private WebActivity page;
    private BridgeWebView bridge;

    @Before
    public void openReadingPage() {
        server = TestBackend.connect();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", JsBridge.chatUrl + "103/");
        // setup() takes the activity to resumed, and idling the main looper lets work it posted
        // run before the web view is looked up.
        page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        bridge = page.findViewById(R.id.webview);
        // Both lists are static and outlive a test, so clearing them keeps get(0) and size() about
        // this test's actions only.
        ShareAction.shared.clear();
        MobclickAgent.events.clear();
    }

    /** A message from the page through the bridge: {"action": .., "data": ..}. */
    public static void send(BridgeWebView bridge, String action, JSONObject data) throws Exception {
        // The data object is put in as a string, not as a nested JSON object, so the page message
        // carries it double-encoded; idling then runs whatever the handler posted to the main
        // thread.
        bridge.receive(new JSONObject().put("action", action).put("data", data.toString()).toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Share payload in which only platform and url vary between calls; title, content and
     * storyTitle are fixed.
     */
    public static JSONObject share(String platform, String url) throws Exception {
        return new JSONObject().put("platform", platform).put("title", "雨天的伞").put("url", url)
                .put("content", "一把伞的故事").put("storyTitle", "雨天的伞");
    }

    @Test
    public void readingPageShareIsSentAndReportedForItsChat() throws Exception {
        // Sends the subscription state for chat 103 before any share, so the page's chat, serial
        // and author ids have reached the bridge when the share arrives.
        send(bridge, "notifySubscriptionState", new JSONObject().put("is_subscribe", false).put("chat_id", 103)
                .put("serial_id", -1).put("author_id", 2));
        // Baseline taken before sharing, so the wait below checks for exactly one new share no
        // matter what earlier tests left on the server.
        int before = server.shares(103);
        send(bridge, "shareToNative", share("q_zone", JsBridge.chatUrl + "103/"));

        ShareAction sent = ShareAction.shared.get(0);
        assertEquals(SHARE_MEDIA.QZONE, sent.platform);
        assertEquals(JsBridge.chatUrl + "103/", ((UMWeb) sent.media.get(0)).url);
        assertTrue(MobclickAgent.events.contains("event read_share"));
        // The backend report is asynchronous, so waitFor polls until the count reaches before + 1.
        TestBackend.waitFor(() -> server.shares(103) == before + 1);
    }

    @Test
    public void otherPagesAreNotReportedAndAnUnknownPlatformOpensTheChooser() throws Exception {
        // A URL outside the chat path still shares directly on the named platform but records no
        // read_share event.
        send(bridge, "shareToNative", share("q_zone", "https://www.reader.example/app/explore/"));
        assertEquals(1, ShareAction.shared.size());
        assertFalse(MobclickAgent.events.contains("event read_share"));

        // With "all" no platform is named, so the chooser opens with its generated-image row
        // hidden; tapping the QZone item closes it and records the second share at index 1.
        send(bridge, "shareToNative", share("all", "https://www.reader.example/app/explore/"));
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        assertEquals(View.GONE, chooser.findViewById(R.id.gen_img_root).getVisibility());
        chooser.findViewById(R.id.qq_zone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(chooser.isShowing());
        assertEquals(SHARE_MEDIA.QZONE, ShareAction.shared.get(1).platform);
    }
}
