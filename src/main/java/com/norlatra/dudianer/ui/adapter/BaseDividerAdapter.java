/*
 * Base for list adapters that also tell a flexible divider decoration which dividers to hide.
 * Subclasses supply the item layout through the constructor and bind each item in convert.
 */
package com.norlatra.dudianer.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;

import com.norlatra.recyclyerview.BaseRecyclerAdapter;
import com.norlatra.recyclyerview.RecyclerViewHolder;
import com.norlatra.recyclyerview.flexibledivider.FlexibleDividerDecoration;

public abstract class BaseDividerAdapter<T> extends BaseRecyclerAdapter<T, RecyclerViewHolder>
        implements FlexibleDividerDecoration.VisibilityProvider {

    /**
     * The layout resource is passed up unchanged and inflated by the base adapter for every row.
     */
    public BaseDividerAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    // No divider above the first item while a header is present
    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        return getHeaderLayoutCount() > 0 && position == 0;
    }

}
