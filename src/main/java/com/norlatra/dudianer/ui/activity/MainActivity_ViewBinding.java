/*
 * Binds MainActivity's navigation view field from the inflated layout and clears it again on
 * unbind.
 */
package com.norlatra.dudianer.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.ui.widget.BottomNavigationViewEx;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Fails if the layout has no view with that id or the view is not a BottomNavigationViewEx.
    target.mNavigation = Utils.findRequiredViewAsType(source, R.id.dashboard_navigation, "field 'mNavigation'", BottomNavigationViewEx.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws because the target has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNavigation = null;
  }
}
