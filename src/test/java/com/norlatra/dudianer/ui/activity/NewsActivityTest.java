/*
 * Tests NewsActivity's three tabs against the backend and how it treats the requested tab index.
 * comment posts a comment through the API and returns the new id; tab clicks a tab label, finds
 * the fragment whose "type" argument equals the pager's current item, and waits for its list to
 * fill. The first test builds data as two users, a comment by one and a reply and like by the
 * other, then opens the news screen as the first user from the profile tab. The second checks
 * which indices finish the activity and how a new intent switches tabs.
 */
package com.norlatra.dudianer.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.api.ApiService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import okhttp3.MultipartBody;

import static com.norlatra.dudianer.TestBackend.rows;
import static com.norlatra.dudianer.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @After
    public void settle() {
        TestBackend.settle();
    }

    /**
     * A parentId of 0 posts a top-level comment; otherwise it replies to that comment. Returns the
     * id from the response body.
     */
    private static int comment(int chatId, String content, int parentId) throws Exception {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("content", content).addFormDataPart("parent_id", "" + parentId)
                .addFormDataPart("reply_sub_id", "0").build();
        return ApiClient.getInstance().getApiService().addComment(chatId, body).execute().body().id;
    }

    /** Taps the tab and returns its list once rows are in. */
    private static RecyclerView tab(NewsActivity news, String title) {
        text(news.getWindow().getDecorView(), title).performClick();
        ShadowLooper.idleMainLooper();
        int current = ((ViewPager) news.findViewById(R.id.message_viewpager)).getCurrentItem();
        RecyclerView list = null;
        for (Fragment f : news.getSupportFragmentManager().getFragments()) {
            // Matches fragments by their "type" argument against the page index; with duplicates
            // the last match wins.
            if (f.getArguments().getInt("type") == current) {
                list = f.getView().findViewById(R.id.recycler_view);
            }
        }
        // Copied into a final local so the lambda can read it.
        final RecyclerView shown = list;
        // Waits for rows, so a tab with no items would stall here rather than return an empty
        // list.
        TestBackend.waitFor(() -> shown.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void officialCommentAndLikeTabsShowWhatCameIn() throws Exception {
        // User 105 comments on chat 103, then user 106 replies to it and likes that comment, so
        // 105 has one reply and one like to see.
        TestBackend.logIn("13900000105");
        int mine = comment(103, "好温柔", 0);
        TestBackend.logIn("13900000106");
        comment(103, "同感", mine);
        ApiService api = ApiClient.getInstance().getApiService();
        api.likeComment(mine).execute();

        TestBackend.logIn("13900000105");
        // Push type "H" is stored before opening; the default "x" below tells an emptied value
        // apart from a missing key.
        PreferencesUtil.put("key_push_type", "H");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_personal).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.profile_news).performClick();
        // The profile_news tap starts NewsActivity, which is built from the captured intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        assertEquals("", PreferencesUtil.get("key_push_type", "x"));

        assertEquals(Arrays.asList("签到活动", "欢迎"), rows(tab(news, "通知"), R.id.news_title));
        RecyclerView comments = tab(news, "评论");
        assertEquals(Arrays.asList("用户0106在《雨天的伞》回复了你"), rows(comments, R.id.comment_title));
        assertEquals(Arrays.asList("同感"), rows(comments, R.id.comment_content));
        // Tapping the reply row opens the comment thread for chat 103 under the first user's
        // comment.
        comments.getChildAt(0).performClick();
        Intent thread = shadowOf(news).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(103, thread.getIntExtra("chat_id", 0));
        assertEquals(mine, thread.getIntExtra("comment_parent_id", 0));
        assertEquals(Arrays.asList("用户0106喜欢了你的《雨天的伞》作品"), rows(tab(news, "点赞"), R.id.comment_title));
    }

    @Test
    public void theRequestedTabOpensAndOneOutsideTheThreeCloses() {
        TestBackend.logIn("13900000105");
        // Indices -1 and 3 lie outside the tabs 0 to 2, so the activity finishes at once.
        for (int page : new int[]{-1, 3}) {
            Intent intent = new Intent().putExtra("news_type_id", page);
            assertTrue(Robolectric.buildActivity(NewsActivity.class, intent).setup().get().isFinishing());
        }
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class,
                new Intent().putExtra("news_type_id", 1)).setup();
        ViewPager pager = controller.get().findViewById(R.id.message_viewpager);
        assertEquals(1, pager.getCurrentItem());
        // Opened again on top (singleTop): it switches to the asked tab, and ignores one out of range.
        controller.newIntent(new Intent().putExtra("news_type_id", 2));
        assertEquals(2, pager.getCurrentItem());
        controller.newIntent(new Intent().putExtra("news_type_id", 5));
        assertEquals(2, pager.getCurrentItem());
        assertFalse(controller.get().isFinishing());
    }
}
