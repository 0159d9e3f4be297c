/*
 * Click listener that only dismisses its bottom sheet and runs no callback.
 */
package com.norlatra.dudianer.helper

import android.support.design.widget.BottomSheetDialog
import android.view.View

internal class DismissListener(private val dialog: BottomSheetDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
