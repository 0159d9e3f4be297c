/*
 * UI tests of the comment screens against the stub backend: CommentListActivity for a story's
 * comments with up to two nested replies per row, and CommentDetailActivity for one comment's
 * thread. Each test logs in or out through TestBackend and opens a screen by chat_id, adding
 * comment_parent_id for a thread. It waits for rows to render and acts through views, then
 * confirms the effect on screen and through direct API calls. Helpers find rows by their trailing
 * text, wait for toasts, and read or post comments outside the UI.
 */
package com.norlatra.dudianer.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.bean.Comment;
import com.norlatra.dudianer.ui.view.editStory.CompoundEditText;
import com.norlatra.dudianer.ui.widget.RoundedTagSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.MultipartBody;

import static com.norlatra.dudianer.ui.activity.StoryDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Comments on a story as the reading page (jumpToComment, commentItemClick) and the notifications open them.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Before
    public void setUp() {
        // A fresh stub backend per test, so comments posted or deleted in one test do not leak
        // into another.
        TestBackend.connect();
    }

    /**
     * comment_parent_id is added only when positive, so passing 0 opens a screen with no parent
     * extra at all.
     */
    private static <A extends Activity> A open(Class<A> screen, int chatId, int parentId) {
        Bundle extras = new Bundle();
        extras.putInt("chat_id", chatId);
        if (parentId > 0) {
            extras.putInt("comment_parent_id", parentId);
        }
        return Robolectric.buildActivity(screen, new Intent().putExtras(extras)).setup().get();
    }

    /** The row of the list that shows a text ending in this one, or null. */
    private static View shown(Activity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // An explicit measure and layout at a fixed 1080 by 5000 px makes the list attach rows for
        // its current data before they are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        // Only attached children are searched, so a row placed beyond the 5000 px height would not
        // be found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean has(View view, String text) {
        if (view instanceof TextView) {
            // Matching by suffix lets prefixes such as the author tag or an "@name " part pass,
            // e.g. "作者小鹿:@夜行者 作者回复" ends with "作者回复"; hidden views never match.
            return view.isShown() && ((TextView) view).getText().toString().endsWith(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View row(Activity screen, String text) {
        // Looks the row up again after the wait, because waitFor only reports that the condition
        // held.
        TestBackend.waitFor(() -> shown(screen, text) != null);
        return shown(screen, text);
    }

    private static TextView nested(View row, String text) {
        TextView first = row.findViewById(R.id.tv_nested_content1);
        // If the first nested slot does not end with the text, the second slot is returned without
        // checking it.
        return first.getText().toString().endsWith(text) ? first : (TextView) row.findViewById(R.id.tv_nested_content2);
    }

    private static void send(Activity screen, String content) {
        // Goes through the send button, so the activity's own login and empty-input checks apply.
        CompoundEditText edit = screen.findViewById(R.id.custom_edit_text);
        edit.getEditText().setText(content);
        screen.findViewById(R.id.btn_send).performClick();
    }

    private static void toast(String text) {
        // Reset after the match so a later toast() call cannot be satisfied by a stale toast with
        // the same text.
        TestBackend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    private static List<Comment> comments(int chatId) throws Exception {
        // Direct synchronous calls for page 0 with up to 50 items, used to check what the backend
        // holds independent of the UI.
        return ApiClient.getInstance().getApiService().getComments(chatId, 0, 50).execute().body();
    }

    private static List<Comment> replies(int chatId, int parentId) throws Exception {
        return ApiClient.getInstance().getApiService().getSubComments(chatId, parentId, 0, 50).execute().body();
    }

    private static Comment find(List<Comment> list, String content) {
        for (Comment c : list) {
            if (content.equals(c.content)) {
                return c;
            }
        }
        return null;
    }

    private static Comment post(int chatId, String content, int parentId, int replySubId) throws Exception {
        // parentId 0 posts a top-level comment, as at the 104 case below; a positive parentId
        // posts a reply under that comment.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("content", content)
                .addFormDataPart("parent_id", String.valueOf(parentId))
                .addFormDataPart("reply_sub_id", String.valueOf(replySubId)).build();
        return ApiClient.getInstance().getApiService().addComment(chatId, body).execute().body();
    }

    /**
     * Yields the resource id the drawable was created from, so the like icon can be compared with
     * ic_like_normal or ic_like_pressed.
     */
    private static int likeIcon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void postsACommentOnTheStory() throws Exception {
        TestBackend.logIn("13800000002");
        CommentListActivity screen = open(CommentListActivity.class, 103, 0);
        View first = row(screen, "很温柔的故事。");
        assertEquals("夜行者", text(first, R.id.tv_name));

        send(screen, "谢谢你喜欢");
        toast("评论成功");
        View mine = row(screen, "谢谢你喜欢");
        assertEquals("小鹿", text(mine, R.id.tv_name));
        // The poster's own new comment shows the author layout, and the input is empty after a
        // successful send.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.author_layout).getVisibility());
        assertEquals("", ((CompoundEditText) screen.findViewById(R.id.custom_edit_text)).getText());
        Comment held = find(comments(103), "谢谢你喜欢");
        // A top-level comment stores replyId 0 and no replyUser.
        assertEquals(0, held.replyId);
        assertNull(held.replyUser);

        // Clicking a comment's content aims the next send at that comment, and the reply is then
        // found under parent 204.
        row(screen, "很温柔的故事。").findViewById(R.id.comment_content).performClick();
        send(screen, "作者回复");
        toast("评论成功");
        Comment reply = find(replies(103, 204), "作者回复");
        assertEquals("夜行者", reply.replyUser.name);
        Spanned text = (Spanned) nested(row(screen, "作者回复"), "作者回复").getText();
        // Reply text is tag, name, ":@target " and the content; one RoundedTagSpan marks the tag
        // and one green span runs from the name through "@夜行者 ".
        assertEquals("作者小鹿:@夜行者 作者回复", text.toString());
        assertEquals(1, text.getSpans(0, text.length(), RoundedTagSpan.class).length);
        ForegroundColorSpan[] green = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, green.length);
        assertEquals("小鹿:@夜行者 ", text.subSequence(text.getSpanStart(green[0]), text.getSpanEnd(green[0])).toString());
    }

    @Test
    public void sendIsRefusedLoggedOutOrEmptyAndAFailedPostIsShown() throws Exception {
        TestBackend.logOut();
        CommentListActivity screen = open(CommentListActivity.class, 104, 0);
        TestBackend.waitFor(() -> screen.findViewById(R.id.error_text) != null);
        assertEquals(screen.getString(R.string.error_empty_comment), text(screen.getWindow().getDecorView(), R.id.error_text));
        send(screen, "来看看");
        toast("请登陆后再评论");
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        TestBackend.logIn("13800000003");
        send(screen, "");
        toast("请输入点啥呗");

        CommentListActivity missing = open(CommentListActivity.class, 999, 0);
        send(missing, "没有这个故事");
        toast("评论失败");
        assertEquals("没有这个故事", ((CompoundEditText) missing.findViewById(R.id.custom_edit_text)).getText());
    }

    @Test
    public void showsRepliesUnderACommentAndRepliesToOne() throws Exception {
        TestBackend.logIn("13800000002");
        CommentListActivity screen = open(CommentListActivity.class, 101, 0);
        View comment = row(screen, "好吓人，但是想看下一集！");
        TextView host = comment.findViewById(R.id.tv_nested_content1);
        Spanned hostText = (Spanned) host.getText();
        assertEquals("作者夜行者:第二夜已经更新啦", hostText.toString());
        RoundedTagSpan tag = hostText.getSpans(0, hostText.length(), RoundedTagSpan.class)[0];
        // In "作者夜行者:第二夜已经更新啦" the tag span covers [0,2), the two tag characters, and the green
        // span covers [2,6), the three name characters plus the colon.
        assertEquals(0, hostText.getSpanStart(tag));
        assertEquals(2, hostText.getSpanEnd(tag));
        ForegroundColorSpan[] green = hostText.getSpans(0, hostText.length(), ForegroundColorSpan.class);
        assertEquals(1, green.length);
        assertEquals(2, hostText.getSpanStart(green[0]));
        assertEquals(6, hostText.getSpanEnd(green[0]));

        TextView reply = comment.findViewById(R.id.tv_nested_content2);
        Spanned replyText = (Spanned) reply.getText();
        assertEquals("读者甲:@夜行者 马上去看", replyText.toString());
        green = replyText.getSpans(0, replyText.length(), ForegroundColorSpan.class);
        // A reply from a reader has no tag and two separate green spans, one for "读者甲:" and one
        // for "@夜行者 ".
        assertEquals(2, green.length);
        assertEquals("读者甲:", replyText.subSequence(replyText.getSpanStart(green[0]), replyText.getSpanEnd(green[0])).toString());
        assertEquals("@夜行者 ", replyText.subSequence(replyText.getSpanStart(green[1]), replyText.getSpanEnd(green[1])).toString());

        // Clicking a nested reply sets the hint to reply to its author, so the send lands in
        // thread 201 with that author as replyUser.
        reply.performClick();
        assertEquals("回复读者甲:", ((CompoundEditText) screen.findViewById(R.id.custom_edit_text)).getEditText().getHint().toString());
        send(screen, "我也在追");
        toast("评论成功");
        Comment held = find(replies(101, 201), "我也在追");
        assertEquals("读者甲", held.replyUser.name);

        // The view-all button opens the thread with chat 101 and parent 201 as int extras.
        View all = row(screen, "好吓人，但是想看下一集！").findViewById(R.id.btn_view_all);
        assertEquals(View.VISIBLE, all.getVisibility());
        all.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("chat_id", 0));
        assertEquals(201, next.getIntExtra("comment_parent_id", 0));
    }

    @Test
    public void opensAThreadAndRepliesInIt() throws Exception {
        TestBackend.logIn("13800000003");
        CommentDetailActivity screen = open(CommentDetailActivity.class, 101, 201);
        View hostReply = row(screen, "第二夜已经更新啦");
        assertEquals("夜行者", text(hostReply, R.id.tv_name));
        assertEquals(View.VISIBLE, hostReply.findViewById(R.id.author_layout).getVisibility());
        // In the thread screen each reply's tv_comment starts with "@name " for the user it
        // answers.
        assertEquals("@夜行者 马上去看", text(row(screen, "马上去看"), R.id.tv_comment));
        View header = screen.findViewById(R.id.main_comment_root);
        TestBackend.waitFor(() -> header.getVisibility() == View.VISIBLE);
        assertEquals("读者甲", text(header, R.id.tv_user_name));
        assertEquals("好吓人，但是想看下一集！", text(header, R.id.tv_comment_content));

        hostReply.performClick();
        send(screen, "等不及了");
        toast("评论成功");
        assertEquals("@夜行者 等不及了", text(row(screen, "等不及了"), R.id.tv_comment));
        Comment held = find(replies(101, 201), "等不及了");
        // Replying to the host's reply stores replyId 202, the id of the reply that was clicked.
        assertEquals(202, held.replyId);
        assertEquals("夜行者", held.replyUser.name);
    }

    @Test
    public void likesAndUnlikesAComment() throws Exception {
        TestBackend.logOut();
        CommentListActivity guest = open(CommentListActivity.class, 101, 0);
        View guestRow = row(guest, "好吓人，但是想看下一集！");
        // Logged out, the like is refused with a toast and the count stays at 1.
        guestRow.findViewById(R.id.add_one_root).performClick();
        toast("请登陆后再点赞");
        assertEquals("1", text(guestRow, R.id.add_one_text_view));

        TestBackend.logIn("13800000003");
        CommentListActivity screen = open(CommentListActivity.class, 101, 0);
        View comment = row(screen, "好吓人，但是想看下一集！");
        assertEquals(R.drawable.ic_like_normal, likeIcon(comment.findViewById(R.id.add_one_view)));
        comment.findViewById(R.id.add_one_root).performClick();
        // The count and icon change on the screen at once, while waitFor confirms the backend's
        // isLiked asynchronously.
        assertEquals("2", text(comment, R.id.add_one_text_view));
        assertEquals(R.drawable.ic_like_pressed, likeIcon(comment.findViewById(R.id.add_one_view)));
        TestBackend.waitFor(() -> find(comments(101), "好吓人，但是想看下一集！").isLiked);

        CommentDetailActivity detail = open(CommentDetailActivity.class, 101, 201);
        View header = detail.findViewById(R.id.main_comment_root);
        TestBackend.waitFor(() -> header.getVisibility() == View.VISIBLE);
        // The thread header shows the like made from the list, 2 and pressed; unliking there drops
        // it to 1 locally and then on the backend.
        assertEquals("2", text(header, R.id.tv_like_count));
        assertEquals(R.drawable.ic_like_pressed, likeIcon(detail.findViewById(R.id.iv_like)));
        detail.findViewById(R.id.like_root).performClick();
        assertEquals("1", text(header, R.id.tv_like_count));
        assertEquals(R.drawable.ic_like_normal, likeIcon(detail.findViewById(R.id.iv_like)));
        TestBackend.waitFor(() -> find(comments(101), "好吓人，但是想看下一集！").likeCount == 1);
    }

    @Test
    public void deletesOnlyOnesOwnCommentOrReply() throws Exception {
        TestBackend.logIn("13800000003");
        // The reply is posted through the API as the logged-in user, so it is the only entry under
        // comment 204 that this user owns.
        post(103, "这条回复删掉", 204, 0);
        CommentListActivity story = open(CommentListActivity.class, 103, 0);
        View other = row(story, "很温柔的故事。");
        other.findViewById(R.id.comment_content).performLongClick();
        Dialog none = ShadowDialog.getLatestDialog();
        // The latest dialog may be null or one left from earlier; either way none is showing after
        // long-pressing another user's comment.
        assertTrue(none == null || !none.isShowing());
        nested(row(story, "这条回复删掉"), "这条回复删掉").performLongClick();
        // Clicking cancel_btn in this dialog deletes the reply, as the success toast and the API
        // check that follow show.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        toast("删除成功");
        TestBackend.waitFor(() -> shown(story, "这条回复删掉") == null);
        assertNull(find(replies(103, 204), "这条回复删掉"));

        post(104, "删掉这条", 0, 0);
        CommentListActivity screen = open(CommentListActivity.class, 104, 0);
        // Waits until the list has loaded to its end text before long-pressing the new comment.
        row(screen, "没有更多了");
        row(screen, "删掉这条").findViewById(R.id.comment_content).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        // Removing the only comment leaves chat 104 empty, and the screen then shows the
        // empty-comment message.
        TestBackend.waitFor(() -> comments(104).isEmpty());
        TestBackend.waitFor(() -> {
            TextView empty = screen.findViewById(R.id.error_text);
            return empty != null && empty.isShown()
                    && screen.getString(R.string.error_empty_comment).contentEquals(empty.getText());
        });

        Comment reply = post(101, "这条回复也删掉", 201, 0);
        CommentDetailActivity thread = open(CommentDetailActivity.class, 101, 201);
        // In the thread screen the whole row takes the long press, while the list screen takes it
        // on comment_content or a nested text view.
        row(thread, "这条回复也删掉").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        TestBackend.waitFor(() -> find(replies(101, 201), reply.content) == null);
        TestBackend.waitFor(() -> shown(thread, reply.content) == null);
    }
}
