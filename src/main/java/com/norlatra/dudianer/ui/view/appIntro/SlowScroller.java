/*
 * Stretches the duration of every scroll by a factor, six by default, so whatever drives this
 * scroller animates more slowly.
 */
package com.norlatra.dudianer.ui.view.appIntro;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SlowScroller extends Scroller{

    private double durationFactor=6.0;
    public SlowScroller(Context context, Interpolator interpolator){
        super(context,interpolator);
    }
    public void setDurationFactor(double factor){
        durationFactor=factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration){
        // A 250 ms request with factor 6.0 runs 1500 ms; the cast drops any fraction.
        super.startScroll(startX, startY, dx, dy, (int)(duration * durationFactor));
    }
}
