/*
 * Fills in the base decoration's geometry for a line below each item that has a divider. A Builder
 * gathers colour, thickness, side insets and an optional visibility provider before construction.
 */
package com.norlatra.recyclyerview.flexibledivider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal lines between the items of a vertical list, inset from the list's left and right.
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

  private final int leftMargin;
  private final int rightMargin;

  protected HorizontalDividerItemDecoration(Builder builder) {
    super(builder.color, builder.size, builder.visibilityProvider);
    leftMargin = builder.leftMargin;
    rightMargin = builder.rightMargin;
  }

  @Override
  protected Rect getDividerBound(RecyclerView parent, View child) {
    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
    // The line starts at the child's bottom edge plus its bottom margin and current Y translation,
    // so it moves with translated items; bottom 300, margin 8 and translation 0 give top 308, and
    // at size 2 the bottom is 310.
    int top = child.getBottom() + params.bottomMargin + (int) child.getTranslationY();
    return new Rect(parent.getPaddingLeft() + leftMargin, top,
        parent.getWidth() - parent.getPaddingRight() - rightMargin, top + size);
  }

  @Override
  protected void setItemOffsets(Rect outRect) {
    // Reserves exactly the line's thickness below the item, matching the rectangle from
    // getDividerBound.
    outRect.set(0, 0, 0, size);
  }

  public static class Builder {

    private final Context context;
    private int color = Color.LTGRAY;
    /**
     * Thickness in pixels when sizeResId is never called.
     */
    private int size = 2;
    private int leftMargin;
    private int rightMargin;
    private VisibilityProvider visibilityProvider;

    public Builder(Context context) {
      this.context = context;
    }

    /**
     * The line colour.
     */
    public Builder color(@ColorInt int color) {
      this.color = color;
      return this;
    }

    /**
     * The line thickness, from a dimension resource.
     */
    public Builder sizeResId(@DimenRes int sizeRes) {
      // Resolves the dimension to whole pixels through the Context kept by the Builder.
      size = context.getResources().getDimensionPixelSize(sizeRes);
      return this;
    }

    /**
     * Insets from the left and right, in px.
     */
    public Builder margin(int leftMargin, int rightMargin) {
      this.leftMargin = leftMargin;
      this.rightMargin = rightMargin;
      return this;
    }

    public Builder visibilityProvider(VisibilityProvider provider) {
      visibilityProvider = provider;
      return this;
    }

    public HorizontalDividerItemDecoration build() {
      return new HorizontalDividerItemDecoration(this);
    }
  }
}
