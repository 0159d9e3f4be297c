/*
 * Extends the support-library bottom navigation with access to items by index, and with switches
 * for label visibility, horizontal item translation and the selected label's animation. Items are
 * the children of the menu view, which is taken as this view's child 0. The animation switch reads
 * and writes fields of each item view by reflection. A missing label field skips that item, and a
 * failed write is printed, while the menu still updates.
 */
package com.norlatra.dudianer.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * The main screen's bottom navigation: items addressed by index, shifting and the label's scale animation
 * switched off or on.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Without animation the selected label keeps the size of the others. */
    public void enableAnimation(boolean enable) {
        BottomNavigationMenuView menuView = getMenuView();
        for (int i = 0; i < menuView.getChildCount(); i++) {
            BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
            // Reflection returns null when the field is missing or unreadable, and the item is
            // then left unchanged.
            TextView small = (TextView) getField(item, "smallLabel");
            TextView large = (TextView) getField(item, "largeLabel");
            if (small == null || large == null) {
                continue;
            }
            // Only this branch writes fields, so passing true changes no field.
            if (!enable) {
                // The large label takes the small label's pixel size, and with a shift of 0 and
                // scale factors of 1 the selected item neither moves nor grows.
                large.setTextSize(TypedValue.COMPLEX_UNIT_PX, small.getTextSize());
                setField(item, "shiftAmount", 0f);
                setField(item, "scaleUpFactor", 1f);
                setField(item, "scaleDownFactor", 1f);
            }
        }
        // Redraws the items so the written values take effect.
        menuView.updateMenuView();
    }

    public void enableShiftingMode(boolean enable) {
        // With shifting on, only the selected item shows its label; with it off, every item is
        // labelled.
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED
                : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    public void setIconTintList(int index, ColorStateList tint) {
        getBottomNavigationItemView(index).setIconTintList(tint);
    }

    public void setCurrentItem(int index) {
        // Selection works by item id, so the menu position is turned into the id of the item
        // there.
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }

    public BottomNavigationItemView getBottomNavigationItemView(int index) {
        // ViewGroup.getChildAt gives null for an index past the last child.
        return (BottomNavigationItemView) getMenuView().getChildAt(index);
    }

    private BottomNavigationMenuView getMenuView() {
        return (BottomNavigationMenuView) getChildAt(0);
    }

    private static Object getField(Object target, String name) {
        try {
            // getDeclaredField looks only at the item's own class, not at its superclasses.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            return null;
        }
    }

    private static void setField(Object target, String name, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
