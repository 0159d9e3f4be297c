package com.norlatra.recyclyerview;

import android.support.annotation.LayoutRes;
import android.view.View;

import java.util.List;

/**
 * The adapter base of the app's lists: RecyclerAdapter plus its own
 * item-click listener type.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerAdapter<T, VH> {

  public interface OnItemClickListener {
    void onItemClick(BaseRecyclerAdapter adapter, View view, int position);
  }

  public BaseRecyclerAdapter(@LayoutRes int layoutResId) {
    super(layoutResId, null);
  }

  public BaseRecyclerAdapter(@LayoutRes int layoutResId, List<T> data) {
    super(layoutResId, data);
  }

  public void setOnItemClickListener(final OnItemClickListener listener) {
    setOnItemClickListener(listener == null ? null : new RecyclerAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(RecyclerAdapter adapter, View view, int position) {
        listener.onItemClick(BaseRecyclerAdapter.this, view, position);
      }
    });
  }

  public void setNewItems(List<T> data) {
    setNewData(data);
  }
}
