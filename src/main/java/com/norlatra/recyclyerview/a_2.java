package com.norlatra.recyclyerview;

import android.view.View;

import java.util.List;

/**
 * RecyclerAdapter under its short names.
 */
public abstract class a_2<T, VH extends BaseViewHolder> extends RecyclerAdapter<T, VH> {

  public interface a_3 {
    void a(a_2 adapter, View view, int position);
  }

  public a_2(int layoutResId, List<T> data) {
    super(layoutResId, data);
  }

  /**
   * setOnItemClickListener.
   */
  public void a(final a_3 listener) {
    setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
      @Override
      public void onItemClick(RecyclerAdapter adapter, View view, int position) {
        listener.a(a_2.this, view, position);
      }
    });
  }

  /**
   * getItem.
   */
  public T a(int position) {
    return getItem(position);
  }

  /**
   * setEnableLoadMore.
   */
  public void b(boolean enable) {
    setEnableLoadMore(enable);
  }

  /**
   * loadMoreEnd.
   */
  public void a(boolean gone) {
    loadMoreEnd(gone);
  }

  /**
   * setNewData.
   */
  public void a(List<T> data) {
    setNewData(data);
  }

  /**
   * loadMoreComplete.
   */
  public void h() {
    loadMoreComplete();
  }

  /**
   * showLoadMoreEnd.
   */
  public void i() {
    showLoadMoreEnd();
  }

  /**
   * getData.
   */
  public List<T> j() {
    return getData();
  }
}
