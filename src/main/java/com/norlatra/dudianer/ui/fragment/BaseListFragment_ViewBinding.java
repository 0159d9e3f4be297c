/*
 * Assigns the RecyclerView field of a BaseListFragment from the source view in the constructor and
 * nulls it in a().
 */
package com.norlatra.dudianer.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.a.a_2;

import com.norlatra.dudianer.R;

public class BaseListFragment_ViewBinding implements Unbinder {
  private BaseListFragment target;

  @UiThread
  public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = a_2.a(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  // Unbinds: clears all bound views from the target.
  @Override
  @CallSuper
  public void a() {
    BaseListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first makes any later a() call throw IllegalStateException.
    this.target = null;

    target.mRecyclerView = null;
  }
}
