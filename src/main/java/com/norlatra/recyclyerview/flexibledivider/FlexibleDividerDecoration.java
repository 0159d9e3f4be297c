/*
 * Base for RecyclerView decorations that draw a filled rectangle after items and reserve room for
 * it. Both onDraw and getItemOffsets ask hasDivider about the child's adapter position, so the
 * room reserved and the line painted follow one rule. Subclasses supply the rectangle and the
 * offsets.
 */
package com.norlatra.recyclyerview.flexibledivider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider after every item but the last, except where the visibility provider hides it.
 * Subclasses place the divider and reserve its room.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

  /**
   * Says whether the divider after the item at this adapter position is hidden.
   */
  public interface VisibilityProvider {
    boolean shouldHideDivider(int position, RecyclerView parent);
  }

  protected final Paint paint = new Paint();
  protected final int size;
  private final VisibilityProvider visibilityProvider;

  protected FlexibleDividerDecoration(int color, int size, VisibilityProvider visibilityProvider) {
    paint.setColor(color);
    paint.setStyle(Paint.Style.FILL);
    this.size = size;
    this.visibilityProvider = visibilityProvider;
  }

  protected abstract Rect getDividerBound(RecyclerView parent, View child);

  protected abstract void setItemOffsets(Rect outRect);

  /**
   * False for a view with no adapter position, when there is no adapter, or for the last item
   * (with 5 items only positions 0 to 3 qualify); otherwise true unless a provider is set and
   * hides it.
   */
  private boolean hasDivider(int position, RecyclerView parent) {
    RecyclerView.Adapter adapter = parent.getAdapter();
    if (position == RecyclerView.NO_POSITION || adapter == null || position >= adapter.getItemCount() - 1) {
      return false;
    }
    return visibilityProvider == null || !visibilityProvider.shouldHideDivider(position, parent);
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      if (hasDivider(parent.getChildAdapterPosition(child), parent)) {
        c.drawRect(getDividerBound(parent, child), paint);
      }
    }
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    if (hasDivider(parent.getChildAdapterPosition(view), parent)) {
      setItemOffsets(outRect);
    } else {
      // No reserved room, so an item without a divider sits flush against the next one.
      outRect.set(0, 0, 0, 0);
    }
  }
}
