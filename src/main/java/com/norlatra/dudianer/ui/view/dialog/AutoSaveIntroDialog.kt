/*
 * Shows a one-button intro dialog over a transparent window background; the confirm button closes
 * it.
 */
package com.norlatra.dudianer.ui.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norlatra.common.widget.RoundTextView
import com.norlatra.dudianer.R

class AutoSaveIntroDialog : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View? = inflater.inflate(R.layout.fragment_auto_save_intro_dialog, container, false)
        val dialog = getDialog()
        // The window is only available once the dialog has been created, which is checked before
        // setting the background.
        if (dialog.window != null) {
            val window = dialog.window
            // With a transparent window background, only the inflated layout's own drawing is
            // visible.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        view?.let {
            val btnConfirm = view.findViewById<RoundTextView>(R.id.btn_confirm)
            btnConfirm?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                   // dismissAllowingStateLoss does not throw if the host's state has already been
                   // saved when the button is tapped.
                   dismissAllowingStateLoss()
                }

            })
        }
        return view
    }

}
