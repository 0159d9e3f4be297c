/*
 * Binds the two view fields of SelectPictureActivity to the views with matching ids inside the
 * given source view, and clears them again on unbind.
 */
package com.norlatra.dudianer.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.ui.widget.ProgressWheel;

public class SelectPictureActivity_ViewBinding implements Unbinder {
  private SelectPictureActivity target;

  @UiThread
  public SelectPictureActivity_ViewBinding(SelectPictureActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has a different type, and it
    // names the field in its message.
    target.mPictureRecyclerView = Utils.findRequiredViewAsType(source, R.id.picture_recyclerView, "field 'mPictureRecyclerView'", RecyclerView.class);
    target.mListProgress = Utils.findRequiredViewAsType(source, R.id.list_progress, "field 'mListProgress'", ProgressWheel.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectPictureActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPictureRecyclerView = null;
    target.mListProgress = null;
  }
}
