/*
 * Click listener that closes the given bottom sheet and then runs the confirm callback, so the
 * sheet is already gone when onConfirm acts.
 */
package com.norlatra.dudianer.helper

import android.support.design.widget.BottomSheetDialog
import android.view.View
import com.norlatra.dialog.listener.DialogListener

internal class DismissAndConfirmListener(private val dialog: BottomSheetDialog, private val confirmCallback: DialogListener) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
        confirmCallback.onConfirm()
    }
}
