package com.norlatra.dudianer.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.ui.adapter.ProfileWorksAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileWorksActivityTest {

    /** Taps the write tab of the main screen and opens the screen it starts. */
    private static ActivityController<ProfileWorksActivity> openWorks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_write).performClick();
        return Robolectric.buildActivity(ProfileWorksActivity.class, MyWorks.started(ProfileWorksActivity.class)).setup();
    }

    private static ProfileWorksAdapter cards(ProfileWorksActivity works) {
        return (ProfileWorksAdapter) ((ViewPager) works.findViewById(R.id.works_viewpager)).getAdapter();
    }

    private static View card(ProfileWorksActivity works, int position) {
        ViewPager pager = works.findViewById(R.id.works_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + position);
    }

    @Test
    public void writeTabListsMyWorksAndOpensThem() throws Exception {
        MyWorks.newWriter();
        Story single = MyWorks.story("雾中来信", 2, 0);
        Story chapter = MyWorks.serial("灯塔", "灯塔之二");
        ActivityController<ProfileWorksActivity> controller = openWorks();
        final ProfileWorksActivity works = controller.get();
        // The dummy card stands first while the list loads; the works then take its place, newest first.
        TestBackend.waitFor(() -> cards(works).getCount() == 2 && !cards(works).getStories().get(0).isDummy);
        assertEquals(chapter.id, cards(works).getStories().get(0).id);
        assertEquals("灯塔", ((TextView) card(works, 0).findViewById(R.id.works_title)).getText().toString());
        assertEquals("共2话 | 4字", ((TextView) card(works, 0).findViewById(R.id.works_extra_infos)).getText().toString());
        assertEquals("雾中来信", ((TextView) card(works, 1).findViewById(R.id.works_title)).getText().toString());

        card(works, 1).performClick();
        assertEquals(single.id, MyWorks.storyOf(MyWorks.started(StoryDetailActivity.class)).id);
        works.findViewById(R.id.fab_write).performClick();
        assertTrue(MyWorks.started(StoryInfoActivity.class).getExtras() == null);
        // Back from writing a new story, the whole list loads again.
        MyWorks.story("新作", 1, 0);
        controller.pause().resume();
        TestBackend.waitFor(() -> cards(works).getCount() == 3 && "新作".equals(cards(works).getStories().get(0).title));
    }

    @Test
    public void noWorksKeepTheGuideCardAndADeletedWorkLeaves() throws Exception {
        MyWorks.newWriter();
        final ProfileWorksActivity empty = openWorks().get();
        // No works: the dummy card stays, showing the guide instead of the spinner, and opens the guide page.
        TestBackend.waitFor(() -> card(empty, 0).findViewById(R.id.works_title).getVisibility() == View.VISIBLE);
        assertEquals(1, cards(empty).getCount());
        assertEquals(View.GONE, card(empty, 0).findViewById(R.id.works_loading).getVisibility());
        card(empty, 0).performClick();
        assertTrue(MyWorks.started(WebActivity.class).getStringExtra("url").endsWith("/1408/"));

        // Back on the screen, only the shown card is fetched again; a story deleted meanwhile (404) loses its card,
        // and the cards after it move up, here once the last card has loaded the next page.
        for (int i = 1; i <= 9; i++) {
            MyWorks.story("作品" + i, 1, 0);
        }
        ActivityController<ProfileWorksActivity> controller = openWorks();
        final ProfileWorksActivity works = controller.get();
        ViewPager pager = works.findViewById(R.id.works_viewpager);
        TestBackend.waitFor(() -> cards(works).getCount() == 8 && "作品9".equals(cards(works).getStories().get(0).title));
        pager.setCurrentItem(7, false);
        TestBackend.waitFor(() -> cards(works).getCount() == 9);
        pager.setCurrentItem(3, false);
        Story gone = cards(works).getStories().get(3);
        MyWorks.api().deleteChat(gone.id).execute();
        controller.pause().resume();
        TestBackend.waitFor(() -> cards(works).getCount() == 8);
        assertEquals("作品5", cards(works).getStories().get(3).title);
        assertEquals("作品5", ((TextView) card(works, 3).findViewById(R.id.works_title)).getText().toString());
        assertEquals("作品4", ((TextView) card(works, 4).findViewById(R.id.works_title)).getText().toString());
    }
}
