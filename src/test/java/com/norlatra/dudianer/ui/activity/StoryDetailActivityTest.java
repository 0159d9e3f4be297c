/*
 * Drives the story page for a writer's own works. Each test sets up a fresh writer through MyWorks
 * and creates stories or serials. It then opens the page with the story parcelled into the intent
 * and waits until the adapter holds the expected chapter count. Helpers scroll until a row's
 * holder is bound, confirm dialogs by their question text, rename through the dialog fragment
 * tagged "dialog", and fire toolbar items. The tests cover the header, renaming, deleting from the
 * end, read counts after resume, finishing or deleting a serial, and what the write button asks
 * before opening the editor.
 */
package com.norlatra.dudianer.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.model.bean.ChatProgress;
import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.ui.adapter.StoryDetailAdapter;
import com.norlatra.dudianer.ui.view.editStory.CompoundEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MultipartBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoryDetailActivityTest {

    /** Opens the story page the way a works card does, once its chapters are listed. */
    private static StoryDetailActivity open(Story story, final int chapters) {
        // Same as start, for callers that never need the lifecycle controller.
        return start(story, chapters).get();
    }

    /**
     * Runs the full create, start and resume setup, then blocks until the adapter's data reaches
     * the given size, so callers can index rows at once. The controller is returned so a test can
     * later drive pause and resume.
     */
    private static ActivityController<StoryDetailActivity> start(Story story, final int chapters) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryDetailActivity.class);
        intent.putExtra("story", Parcels.wrap(story));
        intent.putExtra("previous_story_id", -1);
        ActivityController<StoryDetailActivity> controller = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup();
        // getData counts chapters held by the adapter, not rows laid out on screen.
        TestBackend.waitFor(() -> ((StoryDetailAdapter) list(controller.get()).getAdapter()).getData().size() == chapters);
        return controller;
    }

    private static RecyclerView list(StoryDetailActivity detail) {
        return detail.findViewById(R.id.recycler_view);
    }

    private static View row(StoryDetailActivity detail, final int position) {
        // RecyclerView binds only rows that are laid out, so the list is scrolled first and the
        // holder is polled until that position is bound.
        list(detail).scrollToPosition(position);
        TestBackend.waitFor(() -> list(detail).findViewHolderForAdapterPosition(position) != null);
        return list(detail).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Confirms the dialog that asks this question. */
    private static void confirm(String question) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(TestBackend.text(dialog.getWindow().getDecorView(), question));
        // The question must appear in the latest dialog before its confirm button, found by its
        // text, is clicked.
        TestBackend.text(dialog.getWindow().getDecorView(), "确定").performClick();
    }

    /** Renames the chapter in this row through its edit button's dialog. */
    private static void rename(StoryDetailActivity detail, int position, String title) {
        row(detail, position).findViewById(R.id.chapter_title_edit).performClick();
        // The rename dialog fragment is added after the click rather than during it, so the
        // fragment manager is polled for the tag.
        TestBackend.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        View dialog = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()
                .getWindow().getDecorView();
        ((CompoundEditText) dialog.findViewById(R.id.custom_edit_text)).setText(title);
        dialog.findViewById(R.id.btn_save).performClick();
    }

    /**
     * performIdentifierAction with flags 0 triggers the item as a tap would, without opening any
     * overflow menu.
     */
    private static void menu(StoryDetailActivity detail, int item) {
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void chaptersAreListedRenamedAndDeletedFromTheEnd() throws Exception {
        MyWorks.newWriter();
        final Story last = MyWorks.serial("第一夜", "第二夜", "第三夜");
        ActivityController<StoryDetailActivity> controller = start(last, 3);
        final StoryDetailActivity detail = controller.get();
        // The header joins the chapter count with the serial's status.
        assertEquals("共3话（连载中）", text(detail.getWindow().getDecorView(), R.id.story_extra_info));
        assertEquals("第1话", text(row(detail, 0), R.id.chapter_index));
        assertEquals("第二夜", text(row(detail, 1), R.id.chapter_title));
        // The first chapter's id is kept to check the rename and the read count against the
        // backend.
        final int first = ((StoryDetailAdapter) list(detail).getAdapter()).getData().get(0).id;

        rename(detail, 0, "序章");
        // The rename is checked through the backend, not the row, so it proves the change was
        // saved.
        TestBackend.waitFor(() -> "序章".equals(MyWorks.chat(first).title));

        // Only the last chapter can go.
        row(detail, 0).findViewById(R.id.iv_chapter_del).performClick();
        // Deleting row 0 of three is refused at once with a toast, and no dialog opens.
        assertEquals("只能从章节列表末尾开始删除", ShadowToast.getTextOfLatestToast());
        // Row 2 is the last chapter, which is the story passed in, so confirming removes last.id
        // from the backend.
        row(detail, 2).findViewById(R.id.iv_chapter_del).performClick();
        confirm("删除后不可恢复，确定删除吗");
        TestBackend.waitFor(() -> ((StoryDetailAdapter) list(detail).getAdapter()).getData().size() == 2);
        assertEquals("共2话（连载中）", text(detail.getWindow().getDecorView(), R.id.story_extra_info));
        assertNull(MyWorks.chat(last.id));

        // Back from reading the first chapter, which no one had read, its read count shows.
        assertEquals(View.GONE, row(detail, 0).findViewById(R.id.works_read_count).getVisibility());
        // Records a read of the first chapter through the API. The pause and resume that follow
        // are expected to make the page fetch its chapters again and show the count.
        MyWorks.api().updateChatProgress(first, new ChatProgress(first, "1")).execute();
        controller.pause().resume();
        TestBackend.waitFor(() -> row(detail, 0).findViewById(R.id.works_read_count).getVisibility() == View.VISIBLE);
        assertEquals("1次", text(row(detail, 0), R.id.works_read_count));

        // A story the backend keeps without a category is not renamed: the loading ends with a message.
        Story single = MyWorks.story("独篇", 1, 0);
        // The form carries only category_id, set to 0, and it is saved before the page is opened.
        MyWorks.api().updateChat(single.id, new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("category_id", "0").build()).execute();
        StoryDetailActivity singleDetail = open(single, 1);
        assertEquals("共1话（已完结）", text(singleDetail.getWindow().getDecorView(), R.id.story_extra_info));
        rename(singleDetail, 0, "改名");
        TestBackend.waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed rename still closes its dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The only chapter of a single story takes the whole story with it.
        row(singleDetail, 0).findViewById(R.id.iv_chapter_del).performClick();
        confirm("删除本话后将删除整篇文章");
        // The page closes only after the backend call, so isFinishing is polled.
        TestBackend.waitFor(singleDetail::isFinishing);
        assertNull(MyWorks.chat(single.id));
    }

    @Test
    public void serialIsFinishedOnlyWhenAllIsPublishedAndDeletedWhole() throws Exception {
        MyWorks.newWriter();
        Story last = MyWorks.serial("一", "二");
        // Adds a third chapter to the same serial by its serialisation id. The page then lists
        // three chapters, and row 2 shows the in-progress status.
        MyWorks.story("三", 1, last.serialisation.id);
        StoryDetailActivity detail = open(last, 3);
        assertEquals("创作中", text(row(detail, 2), R.id.chapter_status));
        menu(detail, R.id.action_status);
        // The refusal is immediate, since the toast is read without waiting.
        assertEquals("还有未发布章节", ShadowToast.getTextOfLatestToast());

        // A new writer starts from scratch, so this serial holds only its two listed chapters.
        MyWorks.newWriter();
        final Story done = MyWorks.serial("甲", "乙");
        final StoryDetailActivity finished = open(done, 2);
        menu(finished, R.id.action_status);
        TestBackend.waitFor(() -> "共2话（已完结）".equals(text(finished.getWindow().getDecorView(), R.id.story_extra_info)));
        // Finishing is checked in the backend as serialisation status 1.
        assertEquals(1, MyWorks.chat(done.id).serialisation.status);

        menu(finished, R.id.action_del);
        confirm("确定删除整篇文章");
        // Deleting the whole serial closes the page after the backend call, hence the wait.
        TestBackend.waitFor(finished::isFinishing);
        assertNull(MyWorks.chat(done.id));
    }

    @Test
    public void writeButtonOpensTheEditorOnANewChapter() throws Exception {
        MyWorks.newWriter();
        // A single story becomes the first chapter of a new serial.
        Story single = MyWorks.story("起点", 2, 0);
        // A single story opens with its one chapter.
        StoryDetailActivity detail = open(single, 1);
        // Unconverted while the backend can't be reached: the next tap asks again.
        TestBackend.offline();
        detail.findViewById(R.id.fab_write).performClick();
        confirm("连载不能转为单篇，确定转为连载吗");
        TestBackend.waitFor(() -> "转为连载失败".equals(ShadowToast.getTextOfLatestToast()));
        TestBackend.connect();
        detail.findViewById(R.id.fab_write).performClick();
        // Nothing is started between the second tap and its confirmation, so the dialog must ask
        // again. peek does not remove the intent from the queue.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        confirm("连载不能转为单篇，确定转为连载吗");
        TestBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent editor = MyWorks.started(EditStoryActivity.class);
        Story chapter = MyWorks.storyOf(editor);
        // The editor gets a chapter with id -1, and previous_story_id names the single story it
        // follows. The serialisation matches the one the backend now holds for that story.
        assertEquals(-1, chapter.id);
        assertEquals(single.id, editor.getIntExtra("previous_story_id", 0));
        assertEquals(MyWorks.chat(single.id).serialisation.id, chapter.serialisation.id);

        // A finished serial goes back to ongoing first; the new chapter follows the last one.
        Story last = MyWorks.serial("上", "下");
        // Status 1 is the finished state asserted in the previous test.
        MyWorks.api().updateSerialStatus(last.serialisation.id, 1).execute();
        detail = open(MyWorks.chat(last.id), 2);
        detail.findViewById(R.id.fab_write).performClick();
        confirm("确定修改为连载中吗");
        TestBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        editor = MyWorks.started(EditStoryActivity.class);
        assertEquals(last.id, editor.getIntExtra("previous_story_id", 0));
        assertEquals(last.serialisation.id, MyWorks.storyOf(editor).serialisation.id);
        // Confirming set the serial's status back to 0.
        assertEquals(0, MyWorks.chat(last.id).serialisation.status);

        // Someone else's story gets no new chapter.
        detail = open(MyWorks.chat(103), 1);
        detail.findViewById(R.id.fab_write).performClick();
        assertEquals("作品已签约，请将新话提交给编辑", ShadowToast.getTextOfLatestToast());
    }
}
