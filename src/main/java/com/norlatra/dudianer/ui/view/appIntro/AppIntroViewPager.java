/*
 * Extends ViewPager for the intro screens. The constructor swaps the pager's private scroller for
 * a SlowScroller through reflection, and setScrollDurationFactor tunes it. The other helpers add
 * listeners, test for the last page and step forward.
 */
package com.norlatra.dudianer.ui.view.appIntro;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;

/**
 * The intro's pager: pages scroll through a {@link SlowScroller}.
 */
public class AppIntroViewPager extends ViewPager {

    private SlowScroller mScroller;

    public AppIntroViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // ViewPager keeps its scroller in a private field, so it can only be replaced through
            // reflection.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            mScroller = new SlowScroller(context, new DecelerateInterpolator());
            field.set(this, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPageChangeListener(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    public void setScrollDurationFactor(int factor) {
        // Does nothing when the reflective swap failed.
        if (mScroller != null) {
            mScroller.setDurationFactor(factor);
        }
    }

    public boolean isLastPage(int pageCount) {
        // With 5 pages the last index is 4, so this is true from item 4 on. With 0 pages it is
        // always true.
        return getCurrentItem() >= pageCount - 1;
    }

    public void nextPage() {
        setCurrentItem(getCurrentItem() + 1);
    }
}
