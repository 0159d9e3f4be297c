/*
 * Drives EditStoryActivity under Robolectric against the test backend, checking role editing,
 * message writing, previewing, saving and publishing from the screen through to what the server
 * then holds. Each test logs a user in through TestBackend and opens the editor with a story,
 * either fetched by GET (saved), created by POST (create) or built locally by StoryHelper. It then
 * acts through view clicks and through results handed back for the picture picker. Uploads and
 * saves finish asynchronously, so after each action the helpers either settle() the main looper or
 * TestBackend.waitFor a condition. Results are read from the fragment's in-memory story and again
 * from the server through held().
 */
package com.norlatra.dudianer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlatra.common.util.ConvertUtils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.helper.LoadingDialog;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.bean.MessageItem;
import com.norlatra.dudianer.model.bean.Role;
import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.model.story.StoryHelper;
import com.norlatra.dudianer.ui.fragment.PreviewFragment;
import com.norlatra.dudianer.ui.view.dialog.AddRoleDialog;
import com.norlatra.dudianer.ui.view.editStory.CompoundEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import okhttp3.MultipartBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditStoryActivityTest {

    /**
     * Advances the main looper by 800 ms of virtual time, so work a click posted or delayed up to
     * that long runs before the next assertion; results from the network are instead awaited with
     * TestBackend.waitFor.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    /** As StoryHelper.startActivityWithPreviousId puts it: the story and the id of the story to copy roles from. */
    private static EditStoryActivity open(Story story, int previousStoryId) {
        // Returns only the activity; tests that later recreate it call start to keep the
        // controller.
        return start(story, previousStoryId).get();
    }

    /**
     * Puts the wrapped story and the previous id under the extras keys "story" and
     * "previous_story_id", drives the activity through setup(), then waits until the editor
     * fragment has a view, since every later lookup of its story and message list goes through it.
     */
    private static ActivityController<EditStoryActivity> start(Story story, int previousStoryId) {
        Bundle extras = new Bundle();
        extras.putParcelable("story", Parcels.wrap(story));
        extras.putInt("previous_story_id", previousStoryId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditStoryActivity.class).putExtras(extras);
        ActivityController<EditStoryActivity> controller = Robolectric.buildActivity(EditStoryActivity.class, intent).setup();
        EditStoryActivity activity = controller.get();
        TestBackend.waitFor(() -> activity.getFragment() != null && activity.getFragment().getView() != null);
        settle();
        return controller;
    }

    /** The story as the caller holds it (GET chats/{id}), without its messages. */
    private static Story saved(int id) throws Exception {
        // Runs synchronously on the test thread; with Retrofit, body() is null when the answer is
        // not a success.
        return ApiClient.getInstance().getApiService().getChat(id).execute().body();
    }

    /** A story of the logged-in user as the story info screen creates it (POST chats/add). */
    private static Story create(boolean serial) throws Exception {
        // Roles take ids 0, 1 and 2 at positions M, R and L, with an empty message list; the
        // new-chapter test later expects role 2 of this form to be copied into the next chapter.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", "新故事").addFormDataPart("category_id", "1").addFormDataPart("summary", "")
                .addFormDataPart("status", "1").addFormDataPart("serial", serial ? "1" : "0").addFormDataPart("serial_id", "0")
                .addFormDataPart("roles", "[{\"id\":0,\"position\":\"M\",\"name\":\"旁白\",\"avatar\":\"\"},"
                        + "{\"id\":1,\"position\":\"R\",\"name\":\"我\",\"avatar\":\"a\"},{\"id\":2,\"position\":\"L\",\"name\":\"她\",\"avatar\":\"b\"}]")
                .addFormDataPart("messages", "[]").build();
        return ApiClient.getInstance().getApiService().addChat(body).execute().body();
    }

    /**
     * Unlike saved, reads the story through getChatBody, which carries the messages and roles the
     * editor has saved, along with status_cn.
     */
    private static Story held(int id) throws Exception {
        return ApiClient.getInstance().getApiService().getChatBody(id).execute().body();
    }

    /**
     * The send handler reads the compound input, so the text must be set before the click; the
     * first test checks that the input is empty afterwards.
     */
    private static void send(Activity activity, String text) {
        ((CompoundEditText) activity.findViewById(R.id.custom_edit_text)).setText(text);
        activity.findViewById(R.id.btn_send).performClick();
    }

    /**
     * Writes a real 60 x 80 PNG under the app's external DCIM files dir; nanoTime keeps each name
     * distinct, so repeated picks never overwrite an earlier file. That 60 x 80 size is what
     * pictureShows checks the frame against.
     */
    private static String image() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), "img" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The picker the editor or the role dialog started returns this image. */
    private static void pick(Activity activity) throws Exception {
        // Consumes the next launch for result, so each pick answers exactly one click; the
        // assertion fails if the click launched anything other than SelectPictureActivity.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectPictureActivity.class.getName(), picker.getComponent().getClassName());
        // The picked file reaches the waiting screen as RESULT_OK with its path in the "path"
        // extra.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", image()));
    }

    private static Fragment dialog(EditStoryActivity activity) {
        // The editor's dialogs are added under the tag "dialog" and attach asynchronously, so the
        // lookup waits for them first.
        TestBackend.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        return activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** Taps the message at this position and returns the edit popup it opens. */
    private static View popup(EditStoryActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null for an unbound row, so the list is
        // scrolled there and settled before the lookup.
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Text messages take the click on contentTv and image messages on their bubble; whichever
        // of the two is visible decides the target.
        View content = holder.itemView.findViewById(holder.itemView.findViewById(R.id.contentTv).getVisibility() == View.VISIBLE
                ? R.id.contentTv : R.id.content_img_buble);
        content.performClick();
        // The application shadow keeps the most recent popup, which could be an old one; the
        // isShowing check makes sure this click opened it.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /** Waits until the image message at this position shows its picture, in a frame of the image's size. */
    static void pictureShows(RecyclerView list, int position) {
        // The row may not be bound yet and the picture loads asynchronously, so both a holder and
        // a drawable are awaited.
        TestBackend.waitFor(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder != null && ((ImageView) holder.itemView.findViewById(R.id.content_img)).getDrawable() != null;
        });
        ViewGroup.LayoutParams frame = list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.content_img_buble).getLayoutParams();
        // The frame is expected at the 60 x 80 bitmap's size taken as dp, so a frame sized any
        // other way fails here.
        assertEquals(ConvertUtils.dp2px(60), frame.width);
        assertEquals(ConvertUtils.dp2px(80), frame.height);
    }

    private static String words(Activity activity) {
        // The counter reads as a number followed by 字; the first test strips that suffix to parse
        // the number.
        return ((TextView) activity.findViewById(R.id.tv_word_count)).getText().toString();
    }

    private static List<MessageItem> messages(EditStoryActivity activity) {
        // This is the live list the fragment edits, not a copy from the server.
        return activity.getFragment().getStory().messages;
    }

    /**
     * One editing session on story 105: fill the hero placeholder, add a role, write text and an
     * image, preview, edit, insert and delete, then press back. Back must save the draft, so the
     * server ends up holding three messages and the new roles.
     */
    @Test
    public void writeRolesTextAndImagesThenBackSavesTheDraft() throws Exception {
        TestBackend.logIn("13800000002");
        EditStoryActivity activity = open(saved(105), -1);
        RecyclerView roles = activity.findViewById(R.id.role_list);
        // Story 105 opens with a single message, which is the one deleted at index 0 further down.
        assertEquals(1, messages(activity).size());
        // The narrator and the hero placeholder.
        assertEquals(2, roles.getAdapter().getItemCount());

        // The hero placeholder opens the role dialog for the hero, who then takes its slot.
        roles.findViewHolderForAdapterPosition(1).itemView.performClick();
        AddRoleDialog hero = (AddRoleDialog) dialog(activity);
        ((TextView) hero.getView().findViewById(R.id.edit_name)).setText("小林");
        hero.getView().findViewById(R.id.avatar_container).performClick();
        pick(activity);
        // The avatar becomes a /files/ address only once the upload has finished, and saving
        // before that would store the local path.
        TestBackend.waitFor(() -> hero.getRole().avatar != null && hero.getRole().avatar.contains("/files/"));
        hero.getView().findViewById(R.id.btn_save).performClick();
        settle();
        assertEquals(2, roles.getAdapter().getItemCount());
        assertEquals("小林", ((TextView) roles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tag)).getText().toString());

        // A new role needs an avatar, uploaded from the picked image.
        activity.findViewById(R.id.btn_add_verb_role).performClick();
        AddRoleDialog add = (AddRoleDialog) dialog(activity);
        ((TextView) add.getView().findViewById(R.id.edit_name)).setText("阿杰");
        add.getView().findViewById(R.id.btn_save).performClick();
        // Saving with no avatar only shows a toast asking for one; the dialog stays open and is
        // reused below.
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
        add.getView().findViewById(R.id.avatar_container).performClick();
        pick(activity);
        TestBackend.waitFor(() -> add.getRole().avatar != null && add.getRole().avatar.contains("/files/"));
        add.getView().findViewById(R.id.btn_save).performClick();
        settle();
        // Narrator, hero and the new role.
        assertEquals(3, roles.getAdapter().getItemCount());

        send(activity, "你好啊");
        MessageItem said = messages(activity).get(1);
        // The sent text goes to role id 2, the role just added (its id is checked at the end), so
        // adding a role also makes it the speaker.
        assertEquals(2, said.role);
        assertEquals("", ((CompoundEditText) activity.findViewById(R.id.custom_edit_text)).getText());

        activity.findViewById(R.id.btn_select_img).performClick();
        pick(activity);
        // The image message appears only after its upload finishes, hence the wait on the message
        // count rather than a settle.
        TestBackend.waitFor(() -> messages(activity).size() == 3);
        assertTrue(messages(activity).get(2).img.contains("/files/"));
        // The picture goes up compressed at the editor's quality, so as a JPEG.
        assertEquals("image/jpeg", new URL(messages(activity).get(2).img).openConnection().getContentType());
        // An image message carries its picture in img and an empty content.
        assertEquals("", messages(activity).get(2).content);
        // The 60 x 80 picture shows, its frame sized from the image's bounds, here and in the preview.
        pictureShows(activity.findViewById(R.id.recycler_view), 2);
        activity.findViewById(R.id.btn_preview).performClick();
        settle();
        View preview = null;
        // The last PreviewFragment in the manager's list is taken.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PreviewFragment) preview = f.getView();
        }
        // The preview starts with one message and each tap reveals one more, so two taps make the
        // image at position 2 visible there.
        preview.findViewById(R.id.blank_holder).performClick();
        preview.findViewById(R.id.blank_holder).performClick();
        pictureShows(preview.findViewById(R.id.recycler_view), 2);
        // Back here closes only the preview, as the preview test checks.
        activity.onBackPressed();
        settle();

        // Edit the text: the word count follows the new text.
        int before = Integer.parseInt(words(activity).replace("字", ""));
        popup(activity, 1).findViewById(R.id.btn_edit_item).performClick();
        Fragment edit = dialog(activity);
        ((CompoundEditText) edit.getView().findViewById(R.id.custom_edit_text)).setText("你好啊朋友们");
        edit.getView().findViewById(R.id.btn_save).performClick();
        settle();
        assertEquals("你好啊朋友们", messages(activity).get(1).content);
        // The text grows from 3 characters to 6, so the count rises by 3.
        assertEquals((before + 3) + "字", words(activity));

        // Insert before the image, then delete the first message.
        popup(activity, 2).findViewById(R.id.btn_insert).performClick();
        send(activity, "插一句");
        popup(activity, 0).findViewById(R.id.btn_delete).performClick();
        settle();
        assertEquals(3, messages(activity).size());
        assertEquals("插一句", messages(activity).get(1).content);
        // The insert adds 3 and the deletion takes 5, so the count arithmetic implies the deleted
        // first message counted five characters.
        assertEquals((before + 3 + 3 - 5) + "字", words(activity));

        // Back with unsaved work triggers a save, and the activity finishes only after it.
        activity.onBackPressed();
        TestBackend.waitFor(activity::isFinishing);
        Story story = held(105);
        // The status stays at the in-progress label; a save by back never publishes.
        assertEquals("创作中", story.status_cn);
        assertEquals(3, story.messages.size());
        assertEquals("你好啊朋友们", story.messages.get(0).content);
        assertEquals("插一句", story.messages.get(1).content);
        assertTrue(story.messages.get(2).img.contains("/files/"));
        // The hero keeps slot 1 and position R after taking the placeholder's place.
        assertEquals("R", story.roles.get(1).position);
        assertEquals("小林", story.roles.get(1).name);
        Role role = story.roles.get(2);
        assertEquals("阿杰", role.name);
        assertEquals(2, role.id);
        assertTrue(role.avatar.contains("/files/"));
    }

    /**
     * On a fresh story, 19 sends reach the server in one batch of 10, because saving happens on
     * every tenth message. Publishing below 20 messages is refused with a toast and leaves the
     * status unchanged. The 20th send triggers the second save; publish then finishes the editor
     * and opens the detail screen with the share flag set.
     */
    @Test
    public void publishNeedsTwentyMessagesAndEveryTenthSaves() throws Exception {
        TestBackend.logIn("13900000201");
        Story created = create(false);
        EditStoryActivity activity = open(created, -1);
        for (int i = 1; i <= 19; i++) {
            send(activity, "第" + i + "句");
        }
        // The server count is awaited at exactly 10; the 19th message alone does not trigger a
        // save.
        TestBackend.waitFor(() -> held(created.id).messages.size() == 10);
        activity.findViewById(R.id.btn_next).performClick();
        settle();
        assertEquals("请至少输入20句对话", ShadowToast.getTextOfLatestToast());
        assertEquals("创作中", held(created.id).status_cn);

        send(activity, "第20句");
        TestBackend.waitFor(() -> held(created.id).messages.size() == 20);
        activity.findViewById(R.id.btn_next).performClick();
        TestBackend.waitFor(activity::isFinishing);
        assertEquals("发布成功，去“最新放毒”里看看吧", ShadowToast.getTextOfLatestToast());
        // Publishing leaves by starting the detail screen, with show_share_dialog asking it to
        // open the share dialog.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("show_share_dialog", false));
        Story story = held(created.id);
        assertEquals("已发布", story.status_cn);
        assertEquals(20, story.messages.size());
        // Messages keep the order they were sent in.
        assertEquals("第20句", story.messages.get(19).content);
    }

    /**
     * A new chapter is opened with the first chapter's id as the previous id; the editor copies
     * that chapter's roles, and back creates the chapter on the server in the same serialisation.
     */
    @Test
    public void newChapterTakesThePreviousRolesAndIsAddedOnBack() throws Exception {
        TestBackend.logIn("13900000202");
        Story first = create(true);
        // The chapter exists only locally until it is saved.
        Story chapter = StoryHelper.INSTANCE.createStory(first.serialisation);
        EditStoryActivity activity = open(chapter, first.id);
        RecyclerView roles = activity.findViewById(R.id.role_list);
        // The narrator of the new chapter, then the copied hero and role; no placeholder.
        assertEquals(3, roles.getAdapter().getItemCount());
        assertEquals(3, activity.getFragment().getStory().roles.size());

        // Tapping role 2 makes it the speaker of the next message, which the server copy is
        // checked for below.
        roles.findViewHolderForAdapterPosition(2).itemView.performClick();
        send(activity, "第二话开始了");
        activity.onBackPressed();
        TestBackend.waitFor(activity::isFinishing);
        // Page 0 with size 10 is enough to hold both chapters.
        List<Story> chapters = ApiClient.getInstance().getApiService().getSerialChats(first.serialisation.id, 0, 10).execute().body();
        assertEquals(2, chapters.size());
        // The order of the chapters is not assumed; whichever id is not the first chapter's is the
        // new one.
        Story held = held(chapters.get(0).id == first.id ? chapters.get(1).id : chapters.get(0).id);
        assertEquals("第二话开始了", held.messages.get(0).content);
        assertEquals(2, held.messages.get(0).role);
        // The name comes from role 2 of the create form, so the server copy holds the copied
        // roles.
        assertEquals("她", held.roles.get(2).name);
    }

    /**
     * Edits a role's name and avatar on story 101, deletes a role with its messages, then
     * recreates the screen while a delete waits for confirmation.
     */
    @Test
    public void editAndDeleteARole() throws Exception {
        TestBackend.logIn("13800000001");
        // start keeps the controller, which the last part needs for recreate().
        ActivityController<EditStoryActivity> controller = start(saved(101), -1);
        EditStoryActivity activity = controller.get();
        RecyclerView roles = activity.findViewById(R.id.role_list);
        // A long press puts the role list in edit mode; a tap then opens the role.
        roles.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        settle();
        roles.findViewHolderForAdapterPosition(2).itemView.performClick();
        AddRoleDialog edit = (AddRoleDialog) dialog(activity);
        TextView name = edit.getView().findViewById(R.id.edit_name);
        // The dialog opens pre-filled with the tapped role's current name.
        assertEquals("主持人", name.getText().toString());
        name.setText("台长");
        edit.getView().findViewById(R.id.avatar_container).performClick();
        pick(activity);
        TestBackend.waitFor(() -> edit.getRole().avatar != null && edit.getRole().avatar.contains("/files/"));
        edit.getView().findViewById(R.id.btn_save).performClick();
        settle();
        assertEquals("台长", activity.getFragment().getStory().roles.get(2).name);
        assertEquals("台长", ((TextView) roles.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tag)).getText().toString());

        // Deleting, once confirmed, takes the role's messages with it.
        roles.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        settle();
        roles.findViewHolderForAdapterPosition(2).itemView.performClick();
        ((AddRoleDialog) dialog(activity)).getView().findViewById(R.id.btn_delete).performClick();
        // The confirmation is a separate dialog under the tag "base_dialog", shown over the role
        // dialog.
        TestBackend.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("base_dialog") != null);
        activity.getSupportFragmentManager().findFragmentByTag("base_dialog").getView().findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals(2, roles.getAdapter().getItemCount());
        assertEquals(2, activity.getFragment().getStory().roles.size());
        // Two messages remain, and the loop below checks that none still belongs to role 2.
        assertEquals(2, messages(activity).size());
        for (MessageItem message : messages(activity)) {
            assertTrue(message.role != 2);
        }

        // Turned while the delete is being confirmed, the screen drops the question, whose answer would go nowhere.
        roles.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        settle();
        roles.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((AddRoleDialog) dialog(activity)).getView().findViewById(R.id.btn_delete).performClick();
        TestBackend.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("base_dialog") != null);
        // recreate() runs the configuration-change path: the old activity is destroyed and its
        // fragments are restored into a new one.
        EditStoryActivity turned = controller.recreate().get();
        settle();
        assertNull(turned.getSupportFragmentManager().findFragmentByTag("base_dialog"));
        // The role dialog is restored, but the confirmation is gone, so a delete needs asking
        // again.
        assertTrue(turned.getSupportFragmentManager().findFragmentByTag("dialog") instanceof AddRoleDialog);
    }

    /**
     * On story 104, adds a narrator image and then steps through the preview one message at a
     * time, checking the end-of-story toast and that back returns to the editor.
     */
    @Test
    public void previewRevealsOneMessageAtATime() throws Exception {
        TestBackend.logIn("13800000001");
        EditStoryActivity activity = open(saved(104), -1);
        // The narrator's picture shows in its middle row.
        RecyclerView roles = activity.findViewById(R.id.role_list);
        // Tapping role 0 makes the narrator the speaker, so the image message is checked to get
        // role 0.
        roles.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.btn_select_img).performClick();
        pick(activity);
        TestBackend.waitFor(() -> messages(activity).size() == 3);
        // Story 104 starts with two messages, so the new image is at index 2.
        assertEquals(0, messages(activity).get(2).role);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestBackend.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null && ((ImageView) list
                .findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.content_img)).getDrawable() != null);

        activity.findViewById(R.id.btn_preview).performClick();
        settle();
        PreviewFragment preview = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PreviewFragment) preview = (PreviewFragment) f;
        }
        RecyclerView shown = preview.getView().findViewById(R.id.recycler_view);
        assertEquals(1, shown.getAdapter().getItemCount());
        // The publish button is hidden for as long as the preview shows.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_next).getVisibility());
        preview.getView().findViewById(R.id.blank_holder).performClick();
        settle();
        // getChildCount counts the rows on screen, one more after each tap: 1, then 2, then 3.
        assertEquals(2, shown.getChildCount());
        preview.getView().findViewById(R.id.blank_holder).performClick();
        settle();
        assertEquals(3, shown.getChildCount());
        preview.getView().findViewById(R.id.blank_holder).performClick();
        settle();
        // All three messages are already shown, so a further tap only shows the end-of-story
        // toast.
        assertEquals("到最后了", ShadowToast.getTextOfLatestToast());

        // Back leaves the preview, not the editor.
        activity.onBackPressed();
        settle();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_next).getVisibility());
        assertFalse(activity.getSupportFragmentManager().getFragments().contains(preview));
    }

    /**
     * The guided intro shows on the first open of the editor and not on a later one in the same
     * run.
     */
    @Test
    public void introShowsOnce() throws Exception {
        TestBackend.logIn("13800000001");
        EditStoryActivity activity = open(saved(101), -1);
        settle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The intro view is added as the decor view's last child.
        View intro = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(intro instanceof co.mobiwise.materialintro.view.MaterialIntroView);
        // A tap on the highlighted role (child 1 of the role list) ends it, and the full-screen tip follows.
        View target = ((ViewGroup) activity.findViewById(R.id.role_list)).getChildAt(1);
        int[] at = new int[2];
        int[] own = new int[2];
        target.getLocationInWindow(at);
        intro.getLocationInWindow(own);
        // The touch point is the centre of the target, moved into the intro's own coordinates by
        // subtracting the intro's window location from the target's.
        intro.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                at[0] - own[0] + target.getWidth() / 2f, at[1] - own[1] + target.getHeight() / 2f, 0));
        settle();
        // A ViewStub leaves the hierarchy once inflated, so a null lookup shows the tip was
        // inflated; the inflated view is then the last child of root_view.
        assertNull(activity.findViewById(R.id.viewstub_fullscreen_intro));
        ViewGroup root = activity.findViewById(R.id.root_view);
        View tip = root.getChildAt(root.getChildCount() - 1);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        assertEquals(View.GONE, tip.getVisibility());

        // A second open in the same run finds the intro already seen and adds no intro view.
        EditStoryActivity again = open(saved(101), -1);
        settle();
        ViewGroup decor2 = (ViewGroup) again.getWindow().getDecorView();
        assertFalse(decor2.getChildAt(decor2.getChildCount() - 1) instanceof co.mobiwise.materialintro.view.MaterialIntroView);
    }

    /**
     * Covers the paths where nothing is saved or a request fails: an empty story, a story that
     * exists only locally, someone else's story, a failed avatar upload, a file that is no
     * picture, and a story that cannot be loaded.
     */
    @Test
    public void failedAndLocalSaves() throws Exception {
        TestBackend.logIn("13900000203");
        // Nothing written: back leaves without a request.
        EditStoryActivity empty = open(StoryHelper.INSTANCE.createStory(null), -1);
        empty.findViewById(R.id.btn_preview).performClick();
        settle();
        assertEquals("写点什么再预览吧", ShadowToast.getTextOfLatestToast());
        empty.onBackPressed();
        // Checked without settling: with nothing written, back finishes at once.
        assertTrue(empty.isFinishing());

        // A story that exists only here cannot be saved, and the editor still closes.
        EditStoryActivity local = open(StoryHelper.INSTANCE.createStory(null), -1);
        send(local, "一句话");
        local.onBackPressed();
        settle();
        // The save fails with a toast, but the editor closes anyway.
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertTrue(local.isFinishing());

        // Someone else's story: the save after ten messages and the publish both fail, with the server's reason.
        EditStoryActivity other = open(saved(104), -1);
        // Story 104 starts with two messages, so 18 sends make 20. The tenth send triggers the
        // save that fails, and the total reaches the publish minimum, so publish is attempted and
        // the server's refusal is shown.
        for (int i = 0; i < 18; i++) {
            send(other, "第" + i + "句");
        }
        TestBackend.waitFor(() -> "自动保存失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        other.findViewById(R.id.btn_next).performClick();
        TestBackend.waitFor(() -> "不是你的故事".equals(ShadowToast.getTextOfLatestToast()));
        // A refused publish keeps the editor open.
        assertFalse(other.isFinishing());

        // An avatar that cannot be uploaded for want of a network says so, and the loading dialog goes.
        other.findViewById(R.id.btn_add_verb_role).performClick();
        dialog(other).getView().findViewById(R.id.avatar_container).performClick();
        // Going offline after the dialog opened and before the pick makes only the upload fail.
        TestBackend.offline();
        pick(other);
        TestBackend.waitFor(() -> "上传头像失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoadingDialog.isLoadingShowing());
        // Reconnects so the remaining steps reach the server again.
        TestBackend.connect();

        // A picked file that is no picture: nothing to upload, and the loading dialog goes.
        File text = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), "note.png");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes());
        }
        // The host decodes it as a device does: no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        other.findViewById(R.id.btn_select_img).performClick();
        Intent picker = shadowOf(other).getNextStartedActivityForResult().intent;
        // The result is delivered by hand, since pick() would write a real PNG.
        shadowOf(other).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", text.getPath()));
        settle();
        assertFalse(LoadingDialog.isLoadingShowing());

        // A story that cannot be loaded closes the editor.
        Story gone = new Story();
        // The backend has no story with this id, so loading it fails.
        gone.id = 9999;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditStoryActivity.class)
                .putExtra("story", Parcels.wrap(gone)).putExtra("previous_story_id", -1);
        // Built directly rather than through start, because the fragment view that start waits for
        // may never come.
        EditStoryActivity missing = Robolectric.buildActivity(EditStoryActivity.class, intent).setup().get();
        TestBackend.waitFor(missing::isFinishing);
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }
}
