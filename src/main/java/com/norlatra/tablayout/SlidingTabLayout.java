/*
 * A scrolling title strip bound to a ViewPager. setViewPager builds a wrap-width TextView per page
 * and registers the layout as the pager's page listener. onPageScrolled stores the page and
 * fraction being dragged, scrolls the strip and invalidates, and onDraw then paints an underline
 * placed between that tab and the next. onPageSelected recolours the titles, the selected one in
 * colorAccent and the rest grey, while taps move the pager and tell the listener.
 */
package com.norlatra.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatra.tablayout.listener.OnTabSelectListener;

/**
 * A scrolling strip of the pager's page titles with a line under the current one; the line
 * follows the pager as it is dragged. Tapping a tab turns to its page.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

  private final LinearLayout tabsContainer;
  private final Paint indicatorPaint = new Paint();
  private final int color;
  private final float density;
  private ViewPager viewPager;
  private OnTabSelectListener listener;
  private int currentTab;
  private float currentOffset;

  public SlidingTabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setHorizontalScrollBarEnabled(false);
    // Fill viewport stretches the row of tabs to the strip's width when the tabs are narrower than
    // it.
    setFillViewport(true);
    setWillNotDraw(false);
    density = context.getResources().getDisplayMetrics().density;
    TypedValue value = new TypedValue();
    color = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
        ? value.data : Color.BLACK;
    indicatorPaint.setColor(color);
    tabsContainer = new LinearLayout(context);
    addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  /**
   * One tab per page, titled by the adapter's getPageTitle.
   */
  public void setViewPager(ViewPager viewPager) {
    this.viewPager = viewPager;
    // Removing first keeps a repeated setViewPager from registering this layout twice on the same
    // pager.
    viewPager.removeOnPageChangeListener(this);
    viewPager.addOnPageChangeListener(this);
    tabsContainer.removeAllViews();
    PagerAdapter adapter = viewPager.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      final int position = i;
      TextView tab = new TextView(getContext());
      tab.setText(adapter.getPageTitle(i));
      tab.setGravity(Gravity.CENTER);
      tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
      tab.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
      tab.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Compared with the pager's item rather than currentTab, which tracks the page being
          // scrolled.
          if (SlidingTabLayout.this.viewPager.getCurrentItem() != position) {
            SlidingTabLayout.this.viewPager.setCurrentItem(position);
            if (listener != null) {
              listener.onTabSelect(position);
            }
          } else if (listener != null) {
            listener.onTabReselect(position);
          }
        }
      });
      tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
    }
    // Starts the underline on the pager's current page with no offset until the first scroll
    // callback.
    currentTab = viewPager.getCurrentItem();
    currentOffset = 0;
    updateTabColors(currentTab);
  }

  public void setOnTabSelectListener(OnTabSelectListener listener) {
    this.listener = listener;
  }

  private void updateTabColors(int selected) {
    for (int i = 0; i < tabsContainer.getChildCount(); i++) {
      ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? color : Color.GRAY);
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // position is the page at the left of the view and positionOffset the fraction, 0 to 1, of the
    // way to the next page.
    currentTab = position;
    currentOffset = positionOffset;
    View tab = tabsContainer.getChildAt(position);
    if (tab != null) {
      // Keeps the current tab near the middle of the strip.
      int offset = (int) (positionOffset * tab.getWidth());
      // Tab left 200, width 100, offset 0.5 and a strip 400 wide give scroll x 200 + 50 - 150 =
      // 100.
      smoothScrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
    }
    invalidate();
  }

  @Override
  public void onPageSelected(int position) {
    updateTabColors(position);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    View tab = tabsContainer.getChildAt(currentTab);
    if (tab == null) {
      return;
    }
    float left = tab.getLeft();
    float right = tab.getRight();
    View next = tabsContainer.getChildAt(currentTab + 1);
    if (next != null && currentOffset > 0) {
      // Moves both edges toward the next tab by the drag fraction; left 200, next left 300 and
      // offset 0.25 give 225.
      left += currentOffset * (next.getLeft() - left);
      right += currentOffset * (next.getRight() - right);
    }
    // The 12 dp inset matches each tab's side padding, so the 2 dp line along the bottom spans the
    // title text.
    float inset = 12 * density;
    canvas.drawRect(left + inset, getHeight() - 2 * density, right - inset, getHeight(), indicatorPaint);
  }
}
