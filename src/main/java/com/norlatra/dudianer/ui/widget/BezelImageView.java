/*
 * Clips the drawn image to a circle centred in the view, with the shorter side as its diameter.
 * The mask path is rebuilt on every size change and applied in onDraw around the normal image
 * drawing.
 */
package com.norlatra.dudianer.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view for avatars and covers, masked to a circle.
 */
public class BezelImageView extends AppCompatImageView {

    private final Path mMask = new Path();

    public BezelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMask.reset();
        // For example, 200×120 gives a circle at (100, 60) with radius 60.
        mMask.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        // Before the first size change the path is empty, and the image draws unclipped.
        if (!mMask.isEmpty()) {
            canvas.clipPath(mMask);
        }
        super.onDraw(canvas);
        // Restoring keeps the clip from reaching later drawing on the same canvas.
        canvas.restoreToCount(save);
    }
}
