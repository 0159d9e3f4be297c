/*
 * Adds 2 dp of space to the right of each RecyclerView item, converted to pixels with
 * ConvertUtils.dp2px, and leaves the other offsets untouched.
 */
package com.norlatra.dudianer.ui.view.editStory

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.norlatra.common.util.ConvertUtils

class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect?.let {
            it.right = ConvertUtils.dp2px(2f)
        }
    }
}
