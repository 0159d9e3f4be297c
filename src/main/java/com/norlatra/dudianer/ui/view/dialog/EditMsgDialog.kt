/*
 * Shows an editable text dialog and reports the outcome straight back to a target fragment by
 * calling its onActivityResult with the request code given at creation. showDialog packs the
 * starting text into the arguments under KEY_EDIT_INFO, onCreate reads it into msg, and
 * onCreateView fills the editor and wires the cancel and save buttons. The edited text travels
 * back in an Intent extra under the same key, which callers read through getEditInfoKey.
 */
package com.norlatra.dudianer.ui.view.dialog

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norlatra.common.widget.RoundTextView
import com.norlatra.dudianer.R
import com.norlatra.dudianer.ui.view.editStory.CompoundEditText

class EditMsgDialog : DialogFragment() {
    var msg : String? = null
    companion object {

        private const val KEY_EDIT_INFO = "edit_info"

        fun getEditInfoKey() : String{
            return KEY_EDIT_INFO
        }

        /**
         * Any fragment already tagged "dialog" is removed in the same transaction, so at most one
         * such dialog stays shown. A null fragmentManager does nothing, and any exception from
         * show is swallowed, so the dialog just does not appear.
         */
        fun showDialog(fragmentManager: FragmentManager?, targetFragment: Fragment?, requestCode: Int, msg: String?){
            if (fragmentManager != null) {
                val ft = fragmentManager.beginTransaction()
                val prev = fragmentManager.findFragmentByTag("dialog")
                if (prev != null) {
                    ft.remove(prev)
                }
                ft.addToBackStack(null)
                val bundle = Bundle()
                bundle.putString(KEY_EDIT_INFO, msg)
                val fragment = EditMsgDialog()
                fragment.setTargetFragment(targetFragment, requestCode)
                fragment.arguments = bundle
                try {
                    fragment.show(ft, "dialog")
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (null != arguments) {
            // A missing or null value becomes an empty string, so msg stays null only when no
            // arguments were set at all.
            msg = arguments!!.getString(getEditInfoKey(), "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.edit_msg_dialog, container, false)

        contentView.findViewById<RoundTextView>(R.id.btn_cancel).setOnClickListener {
            val intent = Intent()
            targetFragment?.onActivityResult(getTargetRequestCode(), AppCompatActivity.RESULT_CANCELED, intent)


            dismissAllowingStateLoss()
        }

        if (!TextUtils.isEmpty(msg)) {
            contentView.findViewById<CompoundEditText>(R.id.custom_edit_text).setText(msg)
        }

        contentView.findViewById<RoundTextView>(R.id.btn_save).setOnClickListener {
            val input = contentView.findViewById<CompoundEditText>(R.id.custom_edit_text).getText()
            // Empty input reports RESULT_CANCELED, and so does a null msg, so a dialog created
            // without arguments can never return RESULT_OK.
            if (TextUtils.isEmpty(input) || msg == null) {
                val intent = Intent()
                targetFragment?.onActivityResult(
                    getTargetRequestCode(), AppCompatActivity.RESULT_CANCELED,
                    intent
                )
            } else {
                val intent = Intent()
                intent.putExtra(KEY_EDIT_INFO, input)
                if (null != targetFragment) {
                    targetFragment!!.onActivityResult(targetRequestCode, AppCompatActivity.RESULT_OK, intent)
                }
            }
            dismissAllowingStateLoss()
        }

        return contentView
    }
}
