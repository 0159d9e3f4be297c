/*
 * Puts RoundViewDelegate's rounded background behind the layout when it is built; the delegate
 * isn't kept, so nothing restyles it later.
 */
package com.norlatra.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout on a rounded background. */
public class RoundRelativeLayout extends RelativeLayout {

  public RoundRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    new RoundViewDelegate(this);
  }
}
