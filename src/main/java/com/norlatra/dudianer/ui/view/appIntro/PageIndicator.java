/*
 * Draws a row of dots that marks which of a fixed number of pages is shown. createView inflates
 * the container and keeps the Context; setCount needs both to build one dot per page, and then
 * selects the first page. updateSelection and the two color setters then redraw every dot from the
 * shared count, currentPage and color fields.
 */
package com.norlatra.dudianer.ui.view.appIntro;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlatra.common.util.ConvertUtils;
import com.norlatra.dudianer.R;

import java.util.ArrayList;
import java.util.List;

public class PageIndicator {
    /** The selected color. A value of 1 leaves the dot untinted. */
    int selectedColor = 1;
    /** The unselected color. A value of 1 leaves the dot untinted. */
    int unselectedColor = 1;

    private LinearLayout container;
    /** The current selected index. */
    int currentPage;

    /** The count of pages. */
    private int count;

    private Context context;

    /** When false, every dot is drawn filled. */
    private boolean filledSelected = true;

    /**
     * Takes effect on the next updateSelection call; dots already drawn keep their look.
     */
    public void setFilledSelected(boolean filled) {
        this.filledSelected = filled;
    }

    public View createView(@NonNull Context context) {
        this.context = context;
        container = (LinearLayout) View.inflate(context, R.layout.widget_default_indicator, null);

        return container;
    }

    private List<ImageView> dots;

    /**
     * Both colors go back to 1 here, so setSelectedColor or setUnselectedColor must come after
     * setCount to tint anything.
     */
    public void setCount(int count) {
        dots = new ArrayList<>();
        this.count = count;
        selectedColor = 1;
        unselectedColor = 1;

        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            dot.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.indicator_dot_hollow_red));

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Six dp on each side puts 12 dp between neighbouring dots.
            lp.leftMargin = ConvertUtils.dp2px(6);
            lp.rightMargin = ConvertUtils.dp2px(6);
            container.addView(dot, lp);
            dots.add(dot);
        }

        updateSelection(0);
    }

    public void updateSelection(int page) {
        this.currentPage = page;

        // With count 3 and page 1, dots 0 and 2 get the hollow drawable and dot 1 the filled one;
        // a page outside 0..count-1 leaves every dot hollow.
        for (int i = 0; i < count; i++) {
            int drawableResId;
            if (filledSelected) {
                drawableResId = (i == page) ? R.drawable.indicator_dot_red : R.drawable.indicator_dot_hollow_red;
            } else {
                drawableResId = R.drawable.indicator_dot_red;
            }
            Drawable dotDrawable = ContextCompat.getDrawable(context, drawableResId);

            if (selectedColor != 1 && i == page) {
                // mutate() keeps the tint on this drawable instead of on state it may share with
                // other dots loaded from the same resource.
                dotDrawable.mutate().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
            }
            if (unselectedColor != 1 && i != page) {
                dotDrawable.mutate().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
            }

            dots.get(i).setImageDrawable(dotDrawable);
        }
    }

    /**
     * Sets the color of the selected dots.
     * @param color The color.
     */
    public void setSelectedColor(int color) {
        selectedColor = color;
        updateSelection(currentPage);
    }
    /**
     * Sets the color of the unselected dots.
     * @param newUnselectedColor The color.
     */
    public void setUnselectedColor(int newUnselectedColor) {
        unselectedColor = newUnselectedColor;
        updateSelection(currentPage);
    }
}
