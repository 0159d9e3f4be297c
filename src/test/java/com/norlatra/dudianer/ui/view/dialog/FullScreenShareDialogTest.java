/*
 * Robolectric tests for the full-screen share panel of a story. Before each test the user logs in,
 * story 104 is fetched through the API service, StoryDetailActivity is opened with it, and the
 * share menu item is tapped so the panel is showing. The recorded ShareAction.shared and
 * MobclickAgent.events lists are then cleared. tap presses one panel button, and install registers
 * an app package so a share target counts as installed.
 */
package com.norlatra.dudianer.ui.view.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.ui.activity.StoryDetailActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullScreenShareDialogTest {

    private Story story;
    private StoryDetailActivity screen;

    @Before
    public void openOwnStoryAndTapShare() throws Exception {
        TestBackend.logIn("13800000001");
        // execute runs the call synchronously, so the story is ready before the activity is built.
        story = ApiClient.getInstance().getApiService().getChat(104).execute().body();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryDetailActivity.class)
                .putExtra("story", Parcels.wrap(story));
        screen = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Both lists are static and fill up across screens, so they are cleared after setup and
        // each test sees only its own shares and events.
        ShareAction.shared.clear();
        MobclickAgent.events.clear();
    }

    private void tap(int button) {
        // The panel is looked up again by its "dialog" tag on each tap because a share dismisses
        // it.
        DialogFragment panel = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        View view = panel.getView().findViewById(button);
        view.performClick();
        // Idling runs the work that the click posts, such as the share, the toast and the
        // dismissal.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Adding a PackageInfo to the shadow package manager makes the app look installed to the
        // panel.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void sharesTheStoryToWechatAsAWebCard() {
        install("com.tencent.mm");
        tap(R.id.btn_share_wechat);

        // A WeChat share records exactly one ShareAction whose media is a web card.
        assertEquals(1, ShareAction.shared.size());
        ShareAction share = ShareAction.shared.get(0);
        assertEquals(SHARE_MEDIA.WEIXIN, share.platform);
        UMWeb web = (UMWeb) share.media.get(0);
        // The shared url gets a per-platform suffix, here ?share=Wechat.
        assertEquals(story.url + "?share=Wechat", web.url);
        // 95 views lie in 5..499: the red-packet title.
        assertEquals("读我的《第七号列车》还有红包领！", web.title);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // A successful share shows a toast, logs the share event and removes the panel.
        assertTrue(MobclickAgent.events.contains("event workedit_share"));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void weiboGetsTextAndImageAMissingAppNothingAndCopyTheLink() {
        // No QQ package is installed, so the panel shows a toast and records no share.
        tap(R.id.btn_share_qq);
        assertEquals("应用未安装", ShadowToast.getTextOfLatestToast());
        assertTrue(ShareAction.shared.isEmpty());

        // The menu is tapped again before each later button so that a panel is present to tap.
        install("com.sina.weibo");
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
        shadowOf(Looper.getMainLooper()).idle();
        tap(R.id.btn_share_weibo);
        ShareAction share = ShareAction.shared.get(0);
        assertEquals(SHARE_MEDIA.SINA, share.platform);
        // Weibo gets text that ends with the story url plus ?share=SinaWeibo, and an image instead
        // of a web card.
        assertTrue(share.text.endsWith("《第七号列车》超好看，和我一起来看吧，完整内容戳：" + story.url + "?share=SinaWeibo"));
        assertTrue(share.media.get(0) instanceof UMImage);

        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
        shadowOf(Looper.getMainLooper()).idle();
        tap(R.id.btn_copy_link);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts the plain story url on the clipboard, without a share suffix.
        assertEquals(story.url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已拷贝链接到剪贴板", ShadowToast.getTextOfLatestToast());
    }
}
