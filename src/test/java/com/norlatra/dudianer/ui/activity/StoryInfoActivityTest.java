/*
 * Tests the story info screen, where title, summary, category and cover are set before the editor
 * opens. Pickers are real activities built from the intents the screen starts, and pick hands back
 * their result through receiveResult once they have finished. A new story is created with its info
 * and a first role named as narrator. Existing stories or serials have their info updated, and
 * saving is refused without a title or category or when the call fails. The picture picker skips
 * images whose files are missing.
 */
package com.norlatra.dudianer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.model.bean.Story;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoryInfoActivityTest {

    private static StoryInfoActivity open(Intent intent) {
        return Robolectric.buildActivity(StoryInfoActivity.class, intent).setup().get();
    }

    /** Taps the item at this position of the activity's list, once the list shows it. */
    private static void tapItem(Activity activity, int list, final int position) {
        final RecyclerView recycler = activity.findViewById(list);
        // Rows are bound only after the list loads and lays out, so the holder is polled first.
        TestBackend.waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Hands the result the picker screen set on finishing back to the screen that started it. */
    private static void pick(Activity caller, Intent request, Activity picker) {
        // The picker must already have set its result and finished.
        assertTrue(picker.isFinishing());
        // Passing the same request intent lets receiveResult match it to the pending request. The
        // picker's result code and intent then reach the caller's activity result handling.
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void newStoryIsCreatedWithItsInfoAndOpensInTheEditor() throws Exception {
        MyWorks.newWriter();
        File cover = TestBackend.deviceImage("cover.png");
        // A second, later image makes the position matter: position 1 is expected to be cover.png.
        TestBackend.deviceImage("other.png");
        // The works screen's write button opens this screen without a story.
        StoryInfoActivity info = open(new Intent(RuntimeEnvironment.getApplication(), StoryInfoActivity.class));
        ((EditText) info.findViewById(R.id.et_title)).setText("星期八");
        ((EditText) info.findViewById(R.id.et_summary)).setText("多出来的一天。");

        info.findViewById(R.id.tv_category).performClick();
        Intent request = MyWorks.started(SelectCategoryActivity.class);
        SelectCategoryActivity categories = Robolectric.buildActivity(SelectCategoryActivity.class, request).setup().get();
        // Position 1 is tapped, and only the label shown afterwards is checked.
        tapItem(categories, R.id.recycler_view, 1);
        pick(info, request, categories);
        assertEquals("言情", ((TextView) info.findViewById(R.id.tv_category)).getText().toString());

        info.findViewById(R.id.iv_cover).performClick();
        request = MyWorks.started(SelectPictureActivity.class);
        SelectPictureActivity pictures = Robolectric.buildActivity(SelectPictureActivity.class, request).setup().get();
        // The first album holds all the images, newest first.
        tapItem(pictures, R.id.picture_recyclerView, 1);
        // The picker returns the chosen file's path as the path extra.
        assertEquals(cover.getPath(), shadowOf(pictures).getResultIntent().getStringExtra("path"));
        pick(info, request, pictures);

        info.findViewById(R.id.btn_next).performClick();
        // Saving talks to the backend before the screen closes, so isFinishing is polled.
        TestBackend.waitFor(info::isFinishing);
        Story opened = MyWorks.storyOf(MyWorks.started(EditStoryActivity.class));
        Story saved = MyWorks.chat(opened.id);
        assertEquals("星期八", saved.title);
        assertEquals("多出来的一天。", saved.summary);
        assertEquals("言情", saved.category.name);
        assertEquals("创作中", saved.status_cn);
        // The saved cover is a backend url containing /files/, so the image was uploaded rather
        // than kept as a device path.
        assertTrue(saved.cover.contains("/files/"));
        assertEquals("旁白", saved.roles.get(0).name);
    }

    @Test
    public void storyIsNotSavedWithoutTitleOrCategoryOrWhenTheCallFails() {
        TestBackend.logOut();
        StoryInfoActivity info = open(new Intent(RuntimeEnvironment.getApplication(), StoryInfoActivity.class));
        // The title check comes first: with neither field set, only the title toast shows.
        info.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入作品标题", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.et_title)).setText("无题");
        info.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());

        // An empty Category is returned with code 0 straight into receiveResult, without building
        // the picker. This is enough for the screen to pass its checks and make the call.
        Intent category = new Intent();
        category.putExtra("category", Parcels.wrap(new com.norlatra.dudianer.model.bean.Category()));
        info.findViewById(R.id.tv_category).performClick();
        shadowOf(info).receiveResult(MyWorks.started(SelectCategoryActivity.class), 0, category);
        // Logged out, the backend refuses the new story: the screen stays, with nothing started.
        info.findViewById(R.id.btn_next).performClick();
        TestBackend.waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(info.isFinishing());
        // A failed save starts nothing, so the editor is not opened.
        assertNull(shadowOf(info).getNextStartedActivity());

        // So it does when the network fails.
        ShadowToast.reset();
        TestBackend.offline();
        // The finally block reconnects even if the wait fails, so later tests do not run offline.
        try {
            info.findViewById(R.id.btn_next).performClick();
            TestBackend.waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TestBackend.connect();
        }
        assertFalse(info.isFinishing());
    }

    @Test
    public void savedStoryOrSerialHasItsInfoUpdatedBeforeTheEditor() throws Exception {
        MyWorks.newWriter();
        Story single = MyWorks.story("旧题", 2, 0);
        Story chapter = MyWorks.serial("连载旧题", "第二话");
        // The story page's edit button opens this screen on the story.
        for (Story story : new Story[]{single, chapter}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryInfoActivity.class);
            intent.putExtra("story", Parcels.wrap(story));
            StoryInfoActivity info = open(intent);
            EditText title = info.findViewById(R.id.et_title);
            // The single story keeps its own title. The serial chapter shows the serialisation's
            // title, and the assertion expects that title to be the one given as the serial's
            // first argument.
            assertEquals(story == single ? "旧题" : "连载旧题", title.getText().toString());
            assertEquals("悬疑", ((TextView) info.findViewById(R.id.tv_category)).getText().toString());
            title.setText("新题");
            info.findViewById(R.id.btn_next).performClick();
            TestBackend.waitFor(info::isFinishing);
            Story opened = MyWorks.storyOf(MyWorks.started(EditStoryActivity.class));
            // The editor opens on the same story id, so no new story is created.
            assertEquals(story.id, opened.id);
            // A serial's title is the serialisation's; its chapter keeps its own.
            assertEquals(story == single ? "新题" : "第二话", opened.title);
        }
        assertEquals("新题", MyWorks.chat(single.id).title);
        Story saved = MyWorks.chat(chapter.id);
        assertEquals("新题", saved.serialisation.title);
        // The chapter's own title is untouched.
        assertEquals("第二话", saved.title);
    }

    @Test
    public void pickerSkipsImagesWhoseFileIsGone() throws Exception {
        File kept = TestBackend.deviceImage("kept.png");
        File gone = TestBackend.deviceImage("gone.png");
        // gone.png is deleted after it was created, so the grid is expected to list only kept.png.
        assertTrue(gone.delete());
        final SelectPictureActivity pictures = Robolectric.buildActivity(SelectPictureActivity.class).setup().get();
        final RecyclerView grid = pictures.findViewById(R.id.picture_recyclerView);
        TestBackend.waitFor(() -> grid.getAdapter() != null);
        // The count is read once the adapter exists, after the album has been loaded.
        assertEquals(1, grid.getAdapter().getItemCount());

        assertTrue(kept.delete());
        // With no image file left, a new picker ends with the empty-album toast.
        Robolectric.buildActivity(SelectPictureActivity.class).setup();
        TestBackend.waitFor(() -> "相册没找到图片！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
