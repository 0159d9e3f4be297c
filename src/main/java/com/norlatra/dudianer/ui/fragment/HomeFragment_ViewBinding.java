/*
 * Binds HomeFragment's four annotated views from the inflated layout and clears them again on
 * unbind.
 */
package com.norlatra.dudianer.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlatra.dudianer.R;
import com.norlatra.tablayout.SegmentTabLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // findRequired* throws if the id is missing from the layout or the view has the wrong type.
    target.mMainSignInImg = Utils.findRequiredViewAsType(source, R.id.main_sign_in_img, "field 'mMainSignInImg'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSignInRedDot = Utils.findRequiredView(source, R.id.sign_in_red_dot, "field 'mSignInRedDot'");
    target.mSegmentTabLayout = Utils.findRequiredViewAsType(source, R.id.segment_tabLayout, "field 'mSegmentTabLayout'", SegmentTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before the fields, so a second unbind hits the null check and throws
    // instead of clearing twice.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainSignInImg = null;
    target.mToolbar = null;
    target.mSignInRedDot = null;
    target.mSegmentTabLayout = null;
  }
}
