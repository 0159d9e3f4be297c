/*
 * A view holder whose setters take the TextView that getView returns for an id, change its text or
 * text colour, and return the holder so calls can be chained.
 */
package com.norlatra.recyclyerview;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.TextView;

public class RecyclerViewHolder extends BaseViewHolder {

  public RecyclerViewHolder(View itemView) {
    super(itemView);
  }

  public RecyclerViewHolder setText(@IdRes int id, CharSequence text) {
    TextView view = getView(id);
    view.setText(text);
    return this;
  }

  public RecyclerViewHolder setTextColor(@IdRes int id, int color) {
    TextView view = getView(id);
    view.setTextColor(color);
    return this;
  }
}
