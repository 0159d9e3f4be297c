/*
 * Replaces the spanned text with a pill shape. getSize reserves the text width plus padding on
 * both sides. draw fills a rounded rectangle of that width over the line's height, then writes
 * white text inset by the padding. The shared paint's colour is saved and restored around the
 * drawing.
 */
package com.norlatra.dudianer.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws the spanned text as a small tag: white text on a rounded grey background.
 */
public class RoundedTagSpan extends ReplacementSpan {

    private static final int BACKGROUND = Color.parseColor("#9e9e9e");
    /**
     * In pixels; used both as the side padding and as the corner radius.
     */
    private static final float PADDING = 8;

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // For example, text 40px wide reserves 56px.
        return Math.round(paint.measureText(text, start, end) + 2 * PADDING);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        float width = paint.measureText(text, start, end) + 2 * PADDING;
        int color = paint.getColor();
        paint.setColor(BACKGROUND);
        // Runs from the line's top to its bottom, so the tag fills the line's height.
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), PADDING, PADDING, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, start, end, x + PADDING, y, paint);
        // Restored because the same paint draws the rest of the text.
        paint.setColor(color);
    }
}
