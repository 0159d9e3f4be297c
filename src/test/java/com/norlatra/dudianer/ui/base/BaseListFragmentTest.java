/*
 * Checks the list fragment's paging through the reading-history screen with PAGE_SIZE lowered to
 * 2. A failed first load shows the error view, and a reload with an empty history still shows it.
 * Three read stories then load page by page until the end footer appears, and a refresh reloads
 * from the top with a fourth. PAGE_SIZE is a mutable static shared by every list, so its value is
 * captured per test instance and restored afterwards.
 */
package com.norlatra.dudianer.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.loader.ListPresenter;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.bean.ChatProgress;
import com.norlatra.dudianer.ui.activity.ReadHistoryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.norlatra.dudianer.TestBackend.rows;
import static com.norlatra.dudianer.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The paging rules every list screen rests on, through the reading history list. */
@RunWith(RobolectricTestRunner.class)
public class BaseListFragmentTest {

    private final int pageSize = ListPresenter.PAGE_SIZE;

    @After
    public void settle() {
        TestBackend.settle();
        // Restores the shared page size so other tests page as usual.
        ListPresenter.PAGE_SIZE = pageSize;
    }

    private static void read(int chatId) throws Exception {
        // Records a read through the API and fails right away unless the backend answers 200.
        assertEquals(200, ApiClient.getInstance().getApiService()
                .updateChatProgress(chatId, new ChatProgress(chatId, "1")).execute().code());
    }

    @Test
    public void errorRetryEmptyLoadMoreEndAndRefresh() throws Exception {
        TestBackend.logOut();
        // Set before the activity is built, so the very first request already asks for two.
        ListPresenter.PAGE_SIZE = 2;
        ReadHistoryActivity activity = Robolectric.buildActivity(ReadHistoryActivity.class).setup().get();
        final View root = activity.findViewById(R.id.content);
        final RecyclerView list = root.findViewById(R.id.recycler_view);
        // A failed first page (401 when logged out): the error view with its reload button.
        TestBackend.waitFor(() -> text(root, "加载失败") != null);
        assertEquals(0, list.getAdapter().getItemCount());

        // Retry after logging in: an empty history still shows the error view (no data).
        TestBackend.logIn("13900000101");
        // Clicking reload runs the first-page request again, now with a session.
        text(root, "重新加载").performClick();
        TestBackend.waitFor(() -> text(root, "加载失败") != null);
        assertEquals(0, list.getAdapter().getItemCount());

        read(101);
        read(103);
        read(104);
        text(root, "重新加载").performClick();
        // Pages of two until an empty page ends the list.
        TestBackend.waitFor(() -> rows(list, R.id.title).size() == 3 && text(list, "没有更多了") != null);
        assertNull(text(root, "加载失败"));
        // Rows are newest read first, so the titles follow the reads of 104, 103 and 101.
        assertEquals(Arrays.asList("第七号列车", "雨天的伞", "午夜电台"), rows(list, R.id.title));

        read(102);
        ((BaseListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content)).onRefresh();
        TestBackend.waitFor(() -> rows(list, R.id.title).size() == 4 && text(list, "没有更多了") != null);
        // The new read leads, and the earlier three keep their order below it.
        assertEquals(Arrays.asList("午夜电台", "第七号列车", "雨天的伞", "午夜电台"), rows(list, R.id.title));
        assertNotNull(text(list, "没有更多了"));
    }
}
