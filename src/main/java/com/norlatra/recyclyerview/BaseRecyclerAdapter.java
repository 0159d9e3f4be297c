package com.norlatra.recyclyerview;

import android.support.annotation.LayoutRes;

import java.util.List;

/**
 * The adapter base of the app's lists: a RecyclerAdapter that may start without data.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerAdapter<T, VH> {

  public BaseRecyclerAdapter(@LayoutRes int layoutResId) {
    super(layoutResId, null);
  }

  public BaseRecyclerAdapter(@LayoutRes int layoutResId, List<T> data) {
    super(layoutResId, data);
  }
}
