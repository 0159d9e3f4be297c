/*
 * Clips the image view's drawing to a rounded rectangle with RoundViewDelegate's corner radius.
 * The clip path is rebuilt on each size change and applied around the normal draw.
 */
package com.norlatra.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** An ImageView whose drawing is clipped to rounded corners. */
public class RoundedImageView extends AppCompatImageView {

  private final Path clip = new Path();
  private final RectF bounds = new RectF();
  private final float radius;

  public RoundedImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    radius = RoundViewDelegate.RADIUS_DP * getResources().getDisplayMetrics().density;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    bounds.set(0, 0, w, h);
    clip.reset();
    // The path is rebuilt from the new size, so the corners follow the current width and height.
    clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int save = canvas.save();
    canvas.clipPath(clip);
    super.onDraw(canvas);
    // Restoring to the saved count drops the clip again, so drawing done after onDraw isn't
    // clipped.
    canvas.restoreToCount(save);
  }
}
