/*
 * Binds the channel tab strip and the channel pager of a MainPageFragment from its layout and
 * clears both on unbind. The constructor requires both views to exist with the given types. unbind
 * nulls the target first and throws if called a second time.
 */
package com.norlatra.dudianer.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlatra.dudianer.R;
import com.norlatra.tablayout.SlidingTabLayout;

public class MainPageFragment_ViewBinding implements Unbinder {
  private MainPageFragment target;

  @UiThread
  public MainPageFragment_ViewBinding(MainPageFragment target, View source) {
    this.target = target;

    target.mChannelTab = Utils.findRequiredViewAsType(source, R.id.channel_tab, "field 'mChannelTab'", SlidingTabLayout.class);
    target.mChannelViewpager = Utils.findRequiredViewAsType(source, R.id.channel_viewpager, "field 'mChannelViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, MainPageFragment.onEvent's check on mChannelViewpager skips any
    // page switch.
    target.mChannelTab = null;
    target.mChannelViewpager = null;
  }
}
