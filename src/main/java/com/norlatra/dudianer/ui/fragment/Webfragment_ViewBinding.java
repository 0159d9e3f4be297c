/*
 * Binds the fragment's webview, swipe layout and root layout from the inflated view by id, failing
 * when any is missing or of another type; unbind clears them again.
 */
package com.norlatra.dudianer.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.ui.view.webview.NestedScrollingWebView;
import com.norlatra.dudianer.ui.widget.NumbSwipeRefreshLayout;

public class Webfragment_ViewBinding implements Unbinder {
  private Webfragment fragment;

  @UiThread
  public Webfragment_ViewBinding(Webfragment fragment, View source) {
    this.fragment = fragment;

    fragment.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", NestedScrollingWebView.class);
    fragment.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeLayout'", NumbSwipeRefreshLayout.class);
    fragment.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Webfragment target = this.fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment reference is dropped first, so a second unbind hits the check above and throws.
    this.fragment = null;

    target.mWebview = null;
    target.mSwipeLayout = null;
    target.mRootLayout = null;
  }
}
