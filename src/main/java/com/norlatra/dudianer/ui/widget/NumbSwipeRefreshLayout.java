/*
 * Decides for each gesture whether the drag is sideways, and if so stops intercepting so the child
 * keeps the events. A down records the start point and clears the flag. A move whose horizontal
 * travel passes the touch slop and exceeds its vertical travel marks the gesture sideways, and
 * every later move in that gesture is left to the child. All other events go through the normal
 * refresh interception.
 */
package com.norlatra.dudianer.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A pull-to-refresh layout that leaves sideways drags to the web view inside it.
 */
public class NumbSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    private boolean mSideways;

    public NumbSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction is not masked, so secondary-pointer actions carry index bits and fall to the
        // default case.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mSideways = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSideways) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // For example, with a slop of 16, dx 20 and dy 10 is sideways, while dx 20 and dy
                // 25 stays vertical and may start a pull.
                if (dx > mTouchSlop && dx > dy) {
                    mSideways = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
