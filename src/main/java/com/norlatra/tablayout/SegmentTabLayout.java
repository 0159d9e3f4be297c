/*
 * A segmented tab bar built in code: a rounded outline in the theme's colorAccent, or black when
 * the theme lacks it, holding equal-width tabs. The selected tab is filled with that colour and
 * titled in white. setTabData adds every fragment to the container hidden, builds one tab per
 * title, then calls setCurrentTab, which restyles the tabs and shows only the selected fragment. A
 * tap goes through setCurrentTab before the listener is told, and red dots are toggled by tab
 * index.
 */
package com.norlatra.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatra.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A segmented control: equal tabs in a rounded outline, the current one filled. Each tab shows one
 * fragment in a container, the others stay added but hidden. A tab can carry a red dot.
 */
public class SegmentTabLayout extends FrameLayout {

  private final LinearLayout tabsContainer;
  private final int color;
  private final float density;
  private final ArrayList<TextView> titleViews = new ArrayList<>();
  private final ArrayList<View> dots = new ArrayList<>();
  private int currentTab;
  private OnTabSelectListener listener;
  /**
   * Both stay null until setTabData, so a setCurrentTab before then only restyles the titles.
   */
  private FragmentManager fragmentManager;
  private ArrayList<Fragment> fragments;

  public SegmentTabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    density = context.getResources().getDisplayMetrics().density;
    TypedValue value = new TypedValue();
    color = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
        ? value.data : Color.BLACK;
    tabsContainer = new LinearLayout(context);
    GradientDrawable outline = new GradientDrawable();
    outline.setCornerRadius(4 * density);
    outline.setStroke((int) density, color);
    tabsContainer.setBackgroundDrawable(outline);
    addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  public void setTabData(String[] titles, FragmentActivity fa, @IdRes int containerId, ArrayList<Fragment> fragments) {
    fragmentManager = fa.getSupportFragmentManager();
    this.fragments = fragments;
    // All fragments are added in one transaction and hidden, so switching tabs later needs only
    // show and hide.
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    for (Fragment fragment : fragments) {
      transaction.add(containerId, fragment).hide(fragment);
    }
    transaction.commit();
    // Clears the old tabs and both lists together, keeping titleViews and dots indexed by tab
    // position.
    tabsContainer.removeAllViews();
    titleViews.clear();
    dots.clear();
    for (int i = 0; i < titles.length; i++) {
      addTab(i, titles[i]);
    }
    // Reapplies the kept currentTab, 0 on the first call, so a second setTabData keeps the same
    // index selected.
    setCurrentTab(currentTab);
  }

  private void addTab(final int position, String title) {
    FrameLayout tab = new FrameLayout(getContext());
    TextView titleView = new TextView(getContext());
    titleView.setText(title);
    titleView.setGravity(Gravity.CENTER);
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    // Gives the tabs their room when the layout wraps its content.
    titleView.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
    tab.addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    View dot = new View(getContext());
    GradientDrawable red = new GradientDrawable();
    red.setShape(GradientDrawable.OVAL);
    red.setColor(Color.RED);
    dot.setBackgroundDrawable(red);
    dot.setVisibility(GONE);
    int size = (int) (6 * density);
    // A 6 dp dot pinned to the tab's top-right corner and inset by its own size from the top and
    // end; at density 2 it is 12 px wide and 12 px in.
    LayoutParams dotParams = new LayoutParams(size, size, Gravity.TOP | Gravity.END);
    dotParams.setMargins(0, size, size, 0);
    tab.addView(dot, dotParams);
    tab.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only a change of tab updates the selection; tapping the current tab just reports a
        // reselect.
        if (currentTab != position) {
          setCurrentTab(position);
          if (listener != null) {
            listener.onTabSelect(position);
          }
        } else if (listener != null) {
          listener.onTabReselect(position);
        }
      }
    });
    // Zero width with weight 1 splits the bar equally; three tabs in a 300 px bar get 100 px each.
    tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    titleViews.add(titleView);
    dots.add(dot);
  }

  public void setOnTabSelectListener(OnTabSelectListener listener) {
    this.listener = listener;
  }

  /**
   * Selects the tab and shows its fragment, without telling the listener.
   */
  public void setCurrentTab(int position) {
    currentTab = position;
    for (int i = 0; i < titleViews.size(); i++) {
      boolean selected = i == position;
      // The fill keeps the outline's 4 dp corner radius and goes on the tab frame, the title's
      // parent, so the dot is drawn above it.
      GradientDrawable fill = new GradientDrawable();
      fill.setCornerRadius(4 * density);
      fill.setColor(color);
      ((View) titleViews.get(i).getParent()).setBackgroundDrawable(selected ? fill : null);
      titleViews.get(i).setTextColor(selected ? Color.WHITE : color);
    }
    if (fragments != null) {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      for (int i = 0; i < fragments.size(); i++) {
        // Shows the selected fragment and hides the rest in one commit; a position with no
        // fragment leaves all of them hidden.
        if (i == position) {
          transaction.show(fragments.get(i));
        } else {
          transaction.hide(fragments.get(i));
        }
      }
      transaction.commit();
    }
  }

  /**
   * The index must be a tab built by setTabData, since dots holds one view per tab.
   */
  public void showDot(int position) {
    dots.get(position).setVisibility(VISIBLE);
  }

  public void hideDot(int position) {
    dots.get(position).setVisibility(GONE);
  }
}
