/*
 * Robolectric test of the wallet screen, reached the way a user reaches it, from the profile tab.
 * It checks the coin balance and the exchangeable amount. It then scrolls the income list to the
 * end until the adapter holds as many records as the backend returns for a request of up to 1000.
 * Finally it checks that the newest record comes first and how one debit row and one neighbouring
 * credit row are formatted.
 */
package com.norlatra.dudianer.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.bean.AccountFeed;
import com.norlatra.dudianer.ui.activity.MainActivity;
import com.norlatra.dudianer.ui.activity.ProfileRewardActivity;
import com.norlatra.dudianer.ui.adapter.IncomeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileRewardFragmentTest {

    /** The wallet as the user reaches it: app start, personal tab, wallet row. */
    private static ProfileRewardActivity wallet() {
        MainActivity main = TestBackend.personalTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.profile_wallet_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Checks that the wallet row starts ProfileRewardActivity, then builds that activity from
        // the same intent so it gets the same extras.
        assertEquals(ProfileRewardActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ProfileRewardActivity.class, next).setup().get();
    }

    @Test
    public void showsCoinsBalanceAndEveryRecordPageByPage() throws Exception {
        TestBackend.logIn("13800000001");
        // The full record list, requested directly with the arguments 1, 0 and 1000, sets the
        // expected total and order.
        List<AccountFeed> all = ApiClient.getInstance().getApiService().getUserRewardRecords(1, 0, 1000).execute().body();
        ProfileRewardActivity wallet = wallet();
        assertEquals("120", ((TextView) wallet.findViewById(R.id.profile_coin_count)).getText().toString());
        assertEquals("（可兑换3.5元 提现）", ((TextView) wallet.findViewById(R.id.profile_income_balance)).getText().toString());

        RecyclerView list = wallet.findViewById(R.id.recycler_view);
        IncomeAdapter adapter = (IncomeAdapter) list.getAdapter();
        TestBackend.waitFor(() -> !adapter.getData().isEmpty());
        int firstPage = adapter.getData().size();
        // The first page must be smaller than the total, so the test really exercises paging.
        assertTrue(firstPage < all.size());
        // Scrolling to the end asks for the next pages until all are shown, newest first.
        while (adapter.getData().size() < all.size()) {
            int shown = adapter.getData().size();
            list.scrollToPosition(adapter.getItemCount() - 1);
            // Each pass scrolls to the last item and waits until the data has grown past the size
            // it had before the scroll.
            TestBackend.waitFor(() -> adapter.getData().size() > shown);
        }
        assertEquals(all.get(0).created, adapter.getData().get(0).created);
        // Keeps the last index whose kind is non-zero; for kinds [0, 1, 0, 1, 0] it ends at 3.
        int debit = -1;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).kind != 0) debit = i;
        }
        list.scrollToPosition(debit);
        // Idles so the scroll has laid out rows before view holders are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(debit);
        assertNotNull(row);
        assertEquals("兑换提现", ((TextView) row.itemView.findViewById(R.id.income_item_title)).getText().toString());
        assertEquals("- 100 金币", ((TextView) row.itemView.findViewById(R.id.income_item_count)).getText().toString());
        // Uses the next position when its row is laid out and otherwise the previous one; because
        // debit is the last non-zero record, the next one has kind 0. A reward of 5 is expected as
        // "+ 5 金币".
        int credit = list.findViewHolderForAdapterPosition(debit + 1) != null ? debit + 1 : debit - 1;
        row = list.findViewHolderForAdapterPosition(credit);
        assertEquals(String.format("+ %d 金币", all.get(credit).reward),
                ((TextView) row.itemView.findViewById(R.id.income_item_count)).getText().toString());
    }
}
