/*
 * Exercises push handling under Robolectric. A JSON message is fed to PushAgent.handleMessage, and
 * the shadow NotificationManager keeps whatever gets posted. Firing a notification's content or
 * delete PendingIntent then shows which activity starts and which push events reach the recorded
 * analytics list. The app's payload sits as a string in body.custom, and its url picks the target:
 * a known router path, an https page in WebActivity, or MainActivity for an unknown path. Further
 * cases cover foreground badges, the push-off preference, PushActivity routing and device token
 * registration.
 */
package com.norlatra.dudianer.model.message;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.server.StubServer;
import com.norlatra.dudianer.ui.activity.CommentDetailActivity;
import com.norlatra.dudianer.ui.activity.MainActivity;
import com.norlatra.dudianer.ui.activity.PushActivity;
import com.norlatra.dudianer.ui.activity.SettingActivity;
import com.norlatra.dudianer.ui.activity.WebActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        TestBackend.connect();
        app = RuntimeEnvironment.getApplication();
        // Shadow of the system notification manager; it keeps posted notifications in order, so
        // the latest one is the last element.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The events list is static and would otherwise carry events from earlier tests into
        // tracked().
        MobclickAgent.events.clear();
    }

    /** The message as the push service sends it: display_type custom, the app's payload in body.custom. */
    private static String message(String pushType, boolean badge, String url) throws Exception {
        // ticker, title and text become the notification's text, and url decides what a tap opens.
        JSONObject body = new JSONObject().put("ticker", "新评论").put("title", "读点儿").put("text", "有人评论了你的故事")
                .put("url", url);
        JSONObject custom = new JSONObject().put("display_type", "notification").put("push_type", pushType)
                .put("badge", badge).put("body", body);
        // custom is stored as a string via toString, not as a JSON object, so the receiving side
        // must parse body.custom a second time.
        return new JSONObject().put("display_type", "custom")
                .put("body", new JSONObject().put("custom", custom.toString())).toString();
    }

    private void push(String message) throws Exception {
        // Idling after handleMessage lets any notification work posted to the main thread finish
        // before the assertions read the manager.
        PushAgent.getInstance(app).handleMessage(new UMessage(new JSONObject(message)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps (or swipes away) the latest notification, as the system hands its intent to the receiver. */
    private Intent operate(boolean tap) throws Exception {
        // Acts on the most recent notification only; contentIntent stands for a tap and
        // deleteIntent for a swipe.
        List<Notification> all = notifications.getAllNotifications();
        Notification n = all.get(all.size() - 1);
        (tap ? n.contentIntent : n.deleteIntent).send();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when nothing was started, which the dismissal case asserts.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Matches on the "event push " prefix plus the action anywhere in the string, so other fields
     * in the event text do not affect the result.
     */
    private static boolean tracked(String action) {
        for (String event : MobclickAgent.events) {
            if (event.startsWith("event push ") && event.contains(action)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pushShowsANotificationWhoseTapOpensItsTarget() throws Exception {
        // A router URL with path comment_detail and query chat_id=5 and comment_id=7 is expected
        // to open CommentDetailActivity with int extras 5 and 7.
        push(message("J", false, "router://com.norlatra.dudianer/comment_detail?chat_id=5&comment_id=7"));
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("读点儿", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("有人评论了你的故事", n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(tracked("push_arrived"));

        Intent opened = operate(true);
        assertEquals(CommentDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(5, opened.getIntExtra("chat_id", 0));
        assertEquals(7, opened.getIntExtra("comment_id", 0));
        assertTrue(tracked("push_click"));
        assertNull(PushManager.currentMessage);
    }

    @Test
    public void webAndUnknownTargetsDismissalAndWhenNoNotificationIsShown() throws Exception {
        push(message("H", false, "https://www.reader.example/app/news/1"));
        Intent opened = operate(true);
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.reader.example/app/news/1", opened.getStringExtra("url"));

        // Two pushes with the same unknown route: tapping the first falls back to MainActivity,
        // while dismissing the second starts nothing and records push_cancel.
        push(message("K", false, "router://com.norlatra.dudianer/no_such_screen"));
        assertEquals(MainActivity.class.getName(), operate(true).getComponent().getClassName());

        push(message("K", false, "router://com.norlatra.dudianer/no_such_screen"));
        assertNull(operate(false));
        assertTrue(tracked("push_cancel"));
        assertNull(PushManager.currentMessage);

        // In the foreground a badge message only marks the tab; with pushes turned off nothing is shown.
        int shown = notifications.size();
        // A resumed SettingActivity puts the app in the foreground; the badge push then only
        // stores its push_type "J" under key_push_type.
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        push(message("J", true, "router://com.norlatra.dudianer/comment_detail?chat_id=5"));
        assertEquals("J", PreferencesUtil.get("key_push_type", ""));
        screen.pause().stop();
        // Pause and stop take the app back to the background first, so the missing notification is
        // due to key_push_enable being false.
        PreferencesUtil.put("key_push_enable", false);
        push(message("J", false, "router://com.norlatra.dudianer/comment_detail?chat_id=5"));
        assertEquals(shown, notifications.size());
    }

    @Test
    public void pushActivityKeepsCustomMessagesAndSendsOthersToTheMainScreen() throws Exception {
        // PushActivity reads the raw message from its "body" extra; a custom-type message keeps it
        // open and posts one notification.
        Intent intent = new Intent(app, PushActivity.class)
                .putExtra("body", message("H", false, "https://www.reader.example/app/news/2"));
        PushActivity custom = Robolectric.buildActivity(PushActivity.class, intent).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(custom.isFinishing());
        assertEquals(1, notifications.size());

        // A notification-type message is not shown by PushActivity: it starts MainActivity and
        // finishes.
        intent = new Intent(app, PushActivity.class).putExtra("body",
                "{\"display_type\":\"notification\",\"body\":{\"title\":\"读点儿\"}}");
        PushActivity other = Robolectric.buildActivity(PushActivity.class, intent).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    @Test
    public void appStartRegistersTheDeviceTokenWithTheBackend() {
        StubServer server = TestBackend.connect();
        // Token registration is asynchronous, so this polls the stub's devices until one holds a
        // 32-character lowercase hex umeng_token.
        TestBackend.waitFor(() -> {
            for (JsonObject device : server.devices()) {
                if (device.get("umeng_token").getAsString().matches("[0-9a-f]{32}")) {
                    return true;
                }
            }
            return false;
        });
    }
}
