/*
 * Draws a light grey full ring and, over it, a coloured arc that starts at the top and sweeps
 * mProgress percent of 360°. updateProgress clamps the value into 0..100, then either sets it at
 * once or animates from the current value, invalidating on each frame. onDraw only reads
 * mProgress.
 */
package com.norlatra.dudianer.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with a progress of 0 to 100.
 */
public class CircularProgressView extends View {

    private final Paint mTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    /**
     * Progress in 0..100, held as a float so animation frames can fall between whole values.
     */
    private float mProgress;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints use a 4dp stroke, so the arc covers the track exactly.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        mTrack.setStyle(Paint.Style.STROKE);
        mTrack.setStrokeWidth(stroke);
        mTrack.setColor(Color.LTGRAY);
        mArc.setStyle(Paint.Style.STROKE);
        mArc.setStrokeWidth(stroke);
        mArc.setColor(Color.parseColor("#0dc0de"));
    }

    public void updateProgress(int value, boolean animate) {
        // For example, 120 becomes 100 and -5 becomes 0.
        float target = Math.max(0, Math.min(100, value));
        if (animate) {
            // Starts from whatever mProgress holds now, including a value partway through an
            // earlier animation.
            ValueAnimator animator = ValueAnimator.ofFloat(mProgress, target);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            mProgress = target;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the whole stroke inside the view.
        float inset = mArc.getStrokeWidth() / 2;
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(mBounds, mTrack);
        // -90° is twelve o'clock; progress 25 sweeps 90°, a clockwise quarter.
        canvas.drawArc(mBounds, -90, 360 * mProgress / 100, false, mArc);
    }
}
