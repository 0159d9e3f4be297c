/*
 * Drives the reading page through the JS bridge into the long-image screen, then checks saving,
 * the layout of picture rows, and sharing against a stub backend. The first test goes from
 * WebActivity, through bridge messages for subscription state, the story JSON and a share request,
 * to the share chooser, and from its intent to LongImageActivity. It waits for covers and pictures
 * to load and drains AsyncTask's serial executor so the image file has been written, then checks
 * the file, the toasts, and that a WeChat share adds one share on the server. The second test
 * checks that ScreenshotSaver.saveViewAsImage still reports its path after a garbage collection,
 * to a callback held only by the lambda passed in.
 */
package com.norlatra.dudianer.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.helper.ScreenshotSaver;
import com.norlatra.dudianer.model.jsbridge.JsBridge;
import com.norlatra.dudianer.server.StubServer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.norlatra.dudianer.model.jsbridge.JsBridgeShareTest.send;
import static com.norlatra.dudianer.model.jsbridge.JsBridgeShareTest.share;
import static com.norlatra.dudianer.ui.view.dialog.FullScreenShareDialogTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LongImageActivityTest {

    @Test
    public void readingPageStoryBecomesALongImageThatIsSavedSharedAndReported() throws Exception {
        // The server's endpoint is what the cover and picture URLs below point at, and shares(103)
        // is read before and after sharing to see the report arrive.
        StubServer server = TestBackend.connect();
        // External storage reads as mounted for the whole test, the state under which the save is
        // exercised.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Chat id 103 in the URL matches chat_id in the bridge message and the share count queried
        // at the end.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", JsBridge.chatUrl + "103/");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Runs main-looper work posted during setup so the page is ready before bridge messages
        // are sent.
        shadowOf(Looper.getMainLooper()).idle();
        BridgeWebView bridge = page.findViewById(R.id.webview);
        // Messages go in page order: subscription state, then the story, then the share request
        // that opens the chooser.
        send(bridge, "notifySubscriptionState", new JSONObject().put("is_subscribe", false).put("chat_id", 103)
                .put("serial_id", -1).put("author_id", 2));
        // Roles are keyed "1" to "3" with positions L, M and R, and messages refer to them by
        // integer role, so role 2 is the middle one.
        JSONObject roles = new JSONObject().put("1", new JSONObject().put("name", "阿雨").put("position", "L"))
                .put("2", new JSONObject().put("name", "旁白").put("position", "M"))
                .put("3", new JSONObject().put("name", "阿晴").put("position", "R"));
        // One text message and then three picture messages by roles 1, 2 and 3; the test later
        // reads content_root children 1 to 3 as the three picture rows.
        JSONObject story = new JSONObject().put("title", "雨天的伞")
                .put("cover", "https://" + server.endpoint() + "/covers/FFB74D").put("roles", roles).put("messages",
                new JSONArray().put(new JSONObject().put("content", "下雨了").put("role", 1))
                        .put(new JSONObject().put("content", "").put("role", 1)
                                .put("img", "https://" + server.endpoint() + "/covers/E57373"))
                        .put(new JSONObject().put("content", "").put("role", 2)
                                .put("img", "https://" + server.endpoint() + "/covers/4FC3F7"))
                        .put(new JSONObject().put("content", "").put("role", 3)
                                .put("img", "https://" + server.endpoint() + "/covers/81C784")));
        // The author given here comes back in tv_author with a prefix.
        send(bridge, "sendStoryJson", new JSONObject().put("author", "作者二").put("story", story));
        send(bridge, "shareToNative", share("", "https://www.app.example/dudianer/chat/103/"));

        // The share request shows a dialog; a visible gen_img_root means the long-image option is
        // offered.
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.gen_img_root).getVisibility());
        chooser.findViewById(R.id.btn_gen_img).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LongImageActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric does not launch started activities, so the captured intent is built into an
        // activity by hand.
        LongImageActivity image = Robolectric.buildActivity(LongImageActivity.class, next).setup().get();
        assertEquals("作者:作者二", ((TextView) image.findViewById(R.id.tv_author)).getText().toString());
        // Saving before any capture exists gives the failure toast.
        image.findViewById(R.id.btn_save_img).performClick();
        assertEquals("生成失败", ShadowToast.getTextOfLatestToast());

        // Each cover that shows restarts the capture, so the file is read once all three have shown and the
        // last capture has been written.
        for (int id : new int[] {R.id.iv_cover_bg, R.id.iv_cover, R.id.iv_bottom_bg}) {
            TestBackend.waitFor(() -> ((ImageView) image.findViewById(id)).getDrawable() != null);
        }
        // Advances the main looper clock by 400 ms so delayed work posted after the last cover has
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        CountDownLatch written = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time in submission order, so this countDown runs only
        // after any earlier write task; the 15-second await fails the test rather than hanging.
        AsyncTask.SERIAL_EXECUTOR.execute(written::countDown);
        assertTrue(written.await(15, TimeUnit.SECONDS));
        TestBackend.waitFor(() -> image.getShareFilePath() != null && !image.getShareFilePath().isEmpty());
        // The 120 x 160 picture shows in its row, in a frame of its size.
        ViewGroup row = (ViewGroup) ((ViewGroup) image.findViewById(R.id.content_root)).getChildAt(1);
        TestBackend.waitFor(() -> ((ImageView) row.findViewById(R.id.content_img)).getDrawable() != null);
        // The first picture row's frame takes the picture's size, 120 x 160 dp converted to
        // pixels.
        assertEquals(ConvertUtils.dp2px(120), row.findViewById(R.id.content_img_buble).getLayoutParams().width);
        assertEquals(ConvertUtils.dp2px(160), row.findViewById(R.id.content_img_buble).getLayoutParams().height);
        // The narrator's and the right-side role's pictures show too.
        for (int i = 2; i <= 3; i++) {
            View other = ((ViewGroup) image.findViewById(R.id.content_root)).getChildAt(i);
            TestBackend.waitFor(() -> ((ImageView) other.findViewById(R.id.content_img)).getDrawable() != null);
        }
        // The narrator's picture is as large as the left-side one, not the placeholder's square.
        View narrator = ((ViewGroup) image.findViewById(R.id.content_root)).getChildAt(2).findViewById(R.id.content_img);
        assertEquals(ConvertUtils.dp2px(120), narrator.getLayoutParams().width);
        assertEquals(ConvertUtils.dp2px(160), narrator.getLayoutParams().height);
        // The file is named after the story title plus .jpg and must hold bytes.
        File saved = new File(image.getShareFilePath());
        assertEquals("雨天的伞.jpg", saved.getName());
        assertTrue(saved.length() > 0);
        // With a file saved, the second tap reports its absolute path in the toast.
        image.findViewById(R.id.btn_save_img).performClick();
        assertEquals("保存到" + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        // Clears the recorded ShareAction list so index 0 below is the share made by this tap.
        ShareAction.shared.clear();
        int before = server.shares(103);
        // Registers the WeChat package as installed before the WeChat button is tapped.
        install("com.tencent.mm");
        image.findViewById(R.id.btn_share_wechat).performClick();
        ShareAction sent = ShareAction.shared.get(0);
        assertEquals(SHARE_MEDIA.WEIXIN, sent.platform);
        assertTrue(sent.media.get(0) instanceof UMImage);
        // The share report reaches the server asynchronously, so the test waits for exactly one
        // more share on chat 103.
        TestBackend.waitFor(() -> server.shares(103) == before + 1);
    }

    @Test
    public void aSaveReportsItsPathToACallbackNothingElseHolds() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 100 x 100 ScrollView with one child, measured and laid out, gives the capture a
        // non-zero size.
        ScrollView view = new ScrollView(RuntimeEnvironment.getApplication());
        View content = new View(view.getContext());
        content.setMinimumHeight(100);
        view.addView(content);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        // The save waits behind this task until the collector has run.
        CountDownLatch gate = new CountDownLatch(1), written = new CountDownLatch(1);
        // This blocking task takes the serial executor first, so the save's background work queues
        // behind it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // A one-element array lets the lambda pass the path out.
        String[] path = new String[1];
        ScreenshotSaver.saveViewAsImage(view, "held", filePath -> path[0] = filePath);
        // Requests a collection while the save is still queued, so the callback must survive it to
        // be called.
        System.gc();
        gate.countDown();
        // Queued after the save, so when this countDown runs the save's work has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(written::countDown);
        assertTrue(written.await(15, TimeUnit.SECONDS));
        // String.valueOf turns a missing path into "null", failing the assertion instead of
        // throwing.
        assertTrue(String.valueOf(path[0]).endsWith("/held.jpg"));
    }
}
