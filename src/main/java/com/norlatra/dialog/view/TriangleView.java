package com.norlatra.dialog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled triangle that fills the view: its base is the top edge and its tip the middle of the
 * bottom edge, so it points down.
 */
public class TriangleView extends View {

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path path = new Path();

  public TriangleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(Color.BLACK);
  }

  public void setColor(int color) {
    paint.setColor(color);
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    path.reset();
    path.moveTo(0, 0);
    path.lineTo(getWidth(), 0);
    path.lineTo(getWidth() / 2f, getHeight());
    path.close();
    canvas.drawPath(path, paint);
  }
}
