package com.norlatra.dudianer.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The editor's and the preview's message list: a tap on an item, a long press on an item, and a quick tap
 * outside any item reach the listener.
 */
public class MessageRecyclerView extends RecyclerView {

    public interface MessageItemListener {
        void onItemClick(View view, int position);

        void onItemLongPress(View view, int position);

        void onQuickTap();
    }

    private MessageItemListener mListener;
    private final GestureDetector mDetector;

    public MessageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mListener == null) {
                    return false;
                }
                View child = findChildViewUnder(e.getX(), e.getY());
                if (child == null) {
                    mListener.onQuickTap();
                } else {
                    mListener.onItemClick(child, getChildAdapterPosition(child));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = findChildViewUnder(e.getX(), e.getY());
                if (mListener != null && child != null) {
                    mListener.onItemLongPress(child, getChildAdapterPosition(child));
                }
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                mDetector.onTouchEvent(e);
                return false;
            }
        });
    }

    public void setMessageItemListener(MessageItemListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A tap on the empty part of the list reaches no item listener, so it is seen here.
        mDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }
}
