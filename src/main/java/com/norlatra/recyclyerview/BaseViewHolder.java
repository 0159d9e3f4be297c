/*
 * Caches views by id after the first findViewById on the item view, so rebinding a recycled holder
 * skips the lookup.
 */
package com.norlatra.recyclyerview;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * A view holder that remembers the views it has looked up.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

  private final SparseArray<View> views = new SparseArray<>();

  public BaseViewHolder(View itemView) {
    super(itemView);
  }

  @SuppressWarnings("unchecked")
  public <T extends View> T getView(@IdRes int id) {
    View view = views.get(id);
    if (view == null) {
      view = itemView.findViewById(id);
      // A null result is stored too, but get gives null again, so a missing id is looked up on
      // every call.
      views.put(id, view);
    }
    // The cast is unchecked; a wrong type fails with ClassCastException at the caller's
    // assignment.
    return (T) view;
  }
}
