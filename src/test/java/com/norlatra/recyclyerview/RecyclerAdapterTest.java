/*
 * Robolectric tests for BaseRecyclerAdapter through a minimal TextAdapter in a RecyclerView
 * attached to an activity. The tests cover load-more paging, header and footer rows with their
 * grid span sizes, and item clicks. setUp installs a load-more listener that counts requests.
 * layout lays the list out and idles the looper, which binds rows and runs what the adapter posts,
 * so counts and requests are checked only after it.
 */
package com.norlatra.recyclyerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// The library needs no app start.
@Config(application = Application.class)
public class RecyclerAdapterTest {

  /**
   * Binds each string to text1 of the platform's one-line list item.
   */
  static class TextAdapter extends BaseRecyclerAdapter<String, RecyclerViewHolder> {
    TextAdapter(List<String> data) {
      super(android.R.layout.simple_list_item_1, data);
    }

    @Override
    protected void convert(RecyclerViewHolder helper, String item) {
      helper.setText(android.R.id.text1, item);
    }
  }

  private Activity activity;
  private RecyclerView list;
  private TextAdapter adapter;
  private int requests;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    // Null data starts as an empty list: the count is 0 and no load-more row is added.
    adapter = new TextAdapter(null);
    adapter.setOnLoadMoreListener(new RecyclerAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        requests++;
      }
    });
    list.setAdapter(adapter);
    // Attached, so that what the adapter posts to the list runs.
    activity.setContentView(list);
  }

  private void layout() {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private String lastRowText() {
    layout();
    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
    // The text is read from child 1 of the last row, where the load-more view keeps its message.
    return ((TextView) ((android.view.ViewGroup) holder.itemView).getChildAt(1)).getText().toString();
  }

  @Test
  public void pagesAreAskedForOnceEachUntilTheEnd() {
    // No load-more row under an empty list.
    layout();
    assertEquals(0, adapter.getItemCount());

    List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));
    adapter.setNewData(items);
    layout();
    // Three items plus the load-more row give 4, and binding that row asks for the first page.
    assertEquals(4, adapter.getItemCount());
    assertEquals(1, requests);
    // A second layout while the page is pending asks for nothing more.
    list.getAdapter().notifyItemChanged(3);
    layout();
    assertEquals(1, requests);

    // The page lands in the same list instance; completing redraws and readies the next request.
    items.addAll(Arrays.asList("d", "e"));
    adapter.loadMoreComplete();
    layout();
    // Five items plus the row give 6; after loadMoreComplete, binding the row asks for the next
    // page.
    assertEquals(6, adapter.getItemCount());
    assertEquals("e", ((TextView) list.findViewHolderForAdapterPosition(4).itemView).getText().toString());
    assertEquals(2, requests);

    // The end state shows a message in the row, keeps the row and asks for nothing.
    adapter.showLoadMoreEnd();
    assertEquals("没有更多了", lastRowText());
    assertEquals(6, adapter.getItemCount());
    assertEquals(2, requests);

    adapter.loadMoreEnd(true);
    layout();
    // loadMoreEnd(true) removes the row, so only the 5 items are counted.
    assertEquals(5, adapter.getItemCount());

    // New data starts paging again; disabling load-more removes the row.
    adapter.setNewData(new ArrayList<>(Arrays.asList("x")));
    // New data turns paging back on: one item plus the row gives 2.
    assertEquals(2, adapter.getItemCount());
    adapter.setEnableLoadMore(false);
    assertEquals(1, adapter.getItemCount());
    adapter.setEnableLoadMore(true);
    assertEquals(2, adapter.getItemCount());
  }

  @Test
  public void headerAndFooterSurroundTheRowsAndSpanTheGrid() {
    // With no listener there is no load-more row, so a header and three items count 4.
    adapter.setOnLoadMoreListener(null);
    adapter.setNewData(new ArrayList<>(Arrays.asList("a", "b", "c")));
    View header = new View(activity);
    adapter.addHeaderView(header);
    assertEquals(1, adapter.getHeaderLayoutCount());

    View footer = new TextView(activity);
    View other = new TextView(activity);
    // Removing a footer that was never added changes nothing.
    adapter.removeFooterView(footer);
    assertEquals(4, adapter.getItemCount());
    assertEquals(0, adapter.addFooterView(footer, 0, LinearLayout.HORIZONTAL));
    // An index past the end gives position 1, after the first footer; all footers share one footer
    // row, so the count goes up by one.
    assertEquals(1, adapter.addFooterView(other, 5, LinearLayout.HORIZONTAL));
    assertEquals(5, adapter.getItemCount());
    // The footer row stays while any footer is in it and goes away with the last one.
    adapter.removeFooterView(footer);
    assertEquals(5, adapter.getItemCount());
    adapter.removeFooterView(other);
    assertEquals(4, adapter.getItemCount());
    adapter.removeFooterView(other);
    assertEquals(4, adapter.getItemCount());

    GridLayoutManager grid = new GridLayoutManager(activity, 2);
    list.setLayoutManager(grid);
    // The adapter is detached and set again so that it is attached to the list that now has the
    // grid layout manager.
    list.setAdapter(null);
    list.setAdapter(adapter);
    adapter.addFooterView(footer, 0, LinearLayout.VERTICAL);
    layout();
    GridLayoutManager.SpanSizeLookup spans = grid.getSpanSizeLookup();
    // The header at 0 and the footer at 4 span both columns, and data rows span 1; with footer
    // flow on, the footer spans 1.
    assertEquals(2, spans.getSpanSize(0));
    assertEquals(1, spans.getSpanSize(1));
    assertEquals(2, spans.getSpanSize(4));
    adapter.setFooterViewAsFlow(true);
    assertEquals(1, spans.getSpanSize(4));
    assertEquals("a", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText().toString());
  }

  @Test
  public void clicksReportTheDataIndexToWhicheverListenerIsSet() {
    adapter.setOnLoadMoreListener(null);
    adapter.setNewData(new ArrayList<>(Arrays.asList("a", "b")));
    adapter.addHeaderView(new View(activity));
    layout();
    final Object[] got = new Object[2];
    adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(RecyclerAdapter a, View view, int position) {
        got[0] = a;
        got[1] = a.getItem(position);
      }
    });
    // Adapter position 2 is the second item, since the header is at 0.
    list.findViewHolderForAdapterPosition(2).itemView.performClick();
    assertSame(adapter, got[0]);
    assertEquals("b", got[1]);

    adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(RecyclerAdapter a, View view, int position) {
        got[1] = position;
      }
    });
    list.findViewHolderForAdapterPosition(2).itemView.performClick();
    // The listener gets the data index 1, not the adapter position 2.
    assertEquals(1, got[1]);
    // Header clicks report nothing; out-of-range items are null.
    got[1] = null;
    list.findViewHolderForAdapterPosition(0).itemView.performClick();
    assertNull(got[1]);
    // getItem returns null outside 0 to size - 1.
    assertNull(adapter.getItem(2));
    assertNull(adapter.getItem(-1));
  }
}
