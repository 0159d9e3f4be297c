/*
 * Sets the pager and write button fields from their ids in the source view, failing if either view
 * is missing or has the wrong type. unbind nulls both fields, and a second call throws because the
 * target is already cleared.
 */
package com.norlatra.dudianer.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlatra.dudianer.R;

public class ProfileWorksFragment_ViewBinding implements Unbinder {
  private ProfileWorksFragment target;

  @UiThread
  public ProfileWorksFragment_ViewBinding(ProfileWorksFragment target, View source) {
    this.target = target;

    target.mWorksViewpager = Utils.findRequiredViewAsType(source, R.id.works_viewpager, "field 'mWorksViewpager'", ViewPager.class);
    target.mFabWrite = Utils.findRequiredViewAsType(source, R.id.fab_write, "field 'mFabWrite'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileWorksFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWorksViewpager = null;
    target.mFabWrite = null;
  }
}
