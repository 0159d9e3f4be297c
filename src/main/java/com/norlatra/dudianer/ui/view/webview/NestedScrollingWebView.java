/*
 * Sends the web view's touch stream through the nested-scrolling protocol, so that a parent can
 * take vertical drag distance before and after the page scrolls. onTouchEvent works on a copy of
 * each event, shifted by mNestedOffsetY, which is how far the view itself has moved in the window
 * during the gesture. This keeps the page seeing steady coordinates while the view slides. A down
 * resets that offset and starts a vertical nested scroll. Each move offers its delta to the parent
 * first, lets the page scroll, then reports what is left over. Any other action stops the nested
 * scroll. The NestedScrollingChild methods all delegate to the support-library helper.
 */
package com.norlatra.dudianer.ui.view.webview;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The web view the layouts hold: its vertical drags scroll a nested scrolling parent first.
 */
public class NestedScrollingWebView extends AdvancedWebView implements NestedScrollingChild {

    private final NestedScrollingChildHelper mChildHelper = new NestedScrollingChildHelper(this);
    /**
     * Filled by the dispatch calls with how far this view moved in its window while the parent
     * scrolled; index 1 is the vertical shift.
     */
    private final int[] mScrollOffset = new int[2];
    /**
     * Filled by dispatchNestedPreScroll with what the parent consumed; index 1 is vertical pixels.
     */
    private final int[] mScrollConsumed = new int[2];
    /**
     * The last finger y, corrected for the view's own movement, so that a delta measures finger
     * travel and not view travel.
     */
    private int mLastY;
    /**
     * The running sum of the window shifts in the current gesture, added to every copy so that
     * super sees coordinates as if the view had stayed put.
     */
    private int mNestedOffsetY;

    public NestedScrollingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Enabled from the start, so that startNestedScroll on a down looks for a parent.
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A copy is needed because offsetLocation changes the event, and the original belongs to
        // the caller; the copy is recycled before returning.
        MotionEvent event = MotionEvent.obtain(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mNestedOffsetY = 0;
        }
        int y = (int) ev.getY();
        // Applies the shift gathered so far in this gesture; a down has just reset it to 0.
        event.offsetLocation(0, mNestedOffsetY);
        boolean handled;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                handled = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // This is positive when the finger moves up; for example, mLastY 500 and y 480
                // give 20.
                int deltaY = mLastY - y;
                // If the parent takes 15 of 20, then 5 remains for the page, and the copy is moved
                // back by the window shift so the page does not read the view's own movement as
                // finger travel.
                if (dispatchNestedPreScroll(0, deltaY, mScrollConsumed, mScrollOffset)) {
                    deltaY -= mScrollConsumed[1];
                    event.offsetLocation(0, -mScrollOffset[1]);
                    mNestedOffsetY += mScrollOffset[1];
                }
                // Subtracting the window shift keeps the next delta measured against the screen,
                // not against the moving view.
                mLastY = y - mScrollOffset[1];
                // The page's own consumption is read as the change in scrollY across super's
                // handling.
                int oldY = getScrollY();
                handled = super.onTouchEvent(event);
                int scrolledY = getScrollY() - oldY;
                // Offers the rest to the parent; for example, deltaY 5 with the page already at
                // its top scrolls 0, so 5 goes up as unconsumed.
                if (dispatchNestedScroll(0, scrolledY, 0, deltaY - scrolledY, mScrollOffset)) {
                    event.offsetLocation(0, mScrollOffset[1]);
                    mNestedOffsetY += mScrollOffset[1];
                    mLastY -= mScrollOffset[1];
                }
                break;
            default:
                // Stopped before super handles the up or cancel, so the parent's nested scroll
                // ends with the gesture.
                stopNestedScroll();
                handled = super.onTouchEvent(event);
                break;
        }
        event.recycle();
        return handled;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetInWindow) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
