/*
 * Shows a dialog for editing a title and hands the result back to a target fragment by calling its
 * onActivityResult directly with the stored request code. showDialog stores the current title
 * under KEY_EDIT_TITLE, and onCreate copies it into mTitle. onCreateView prefills the editor, sets
 * a hint that embeds the editor's mLimitCharCount, and wires the cancel and save buttons. Both
 * buttons hide the soft keyboard before dismissing, and a saved title comes back as an Intent
 * extra under the key from getEditTitleKey.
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
import com.norlatra.common.util.KeyboardUtils
import com.norlatra.common.widget.RoundTextView
import com.norlatra.dudianer.R
import com.norlatra.dudianer.ui.view.editStory.CompoundEditText

class EditStoryInfoDialog : DialogFragment() {

    companion object {

        private const val KEY_EDIT_TITLE = "edit_title"

        fun getEditTitleKey(): String {
            return KEY_EDIT_TITLE
        }

        fun showDialog(fragmentManager: FragmentManager?, targetFragment: Fragment?, requestCode: Int?, title: String?) {
            // Nothing is shown unless fragmentManager, targetFragment and requestCode are all
            // non-null. A prior fragment tagged "dialog" is removed first, and exceptions from
            // show are swallowed.
            if (fragmentManager != null && targetFragment != null && requestCode != null) {
                val ft = fragmentManager.beginTransaction()
                val prev = fragmentManager.findFragmentByTag("dialog")
                if (prev != null) {
                    ft.remove(prev)
                }
                ft.addToBackStack(null)
                val bundle = Bundle()

                // An empty or null title is left out of the bundle, so onCreate reads null and the
                // editor keeps its blank state.
                if (!TextUtils.isEmpty(title)) {
                    bundle.putString(KEY_EDIT_TITLE, title)
                }

                val fragment = EditStoryInfoDialog()
                fragment.setTargetFragment(targetFragment, requestCode)
                fragment.arguments = bundle
                try {
                    fragment.show(ft, "dialog")
                } catch (e: Exception) {
                }

            }
        }
    }

    var mTitle : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (null != arguments) {
            mTitle = arguments!!.getString(getEditTitleKey())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.edit_story_info_dialog, container, false)

        contentView.findViewById<RoundTextView>(R.id.btn_cancel).setOnClickListener {
            // Focus is cleared before the keyboard is hidden through the dialog, and then the
            // target gets RESULT_CANCELED with an empty Intent.
            contentView.findViewById<CompoundEditText>(R.id.custom_edit_text).clearFocus()
            KeyboardUtils.hideSoftInput(dialog)
            val intent = Intent()
            targetFragment?.onActivityResult(getTargetRequestCode(), AppCompatActivity.RESULT_CANCELED, intent)

            dismissAllowingStateLoss()
        }

        contentView.findViewById<CompoundEditText>(R.id.custom_edit_text).editText.hint =
                "请输入本话标题（最多" + contentView.findViewById<CompoundEditText>(R.id.custom_edit_text).mLimitCharCount + "字）"

        if (!TextUtils.isEmpty(mTitle)) {
            contentView.findViewById<CompoundEditText>(R.id.custom_edit_text).setText(mTitle)
        }

        contentView.findViewById<RoundTextView>(R.id.btn_save).setOnClickListener {
            val input = contentView.findViewById<CompoundEditText>(R.id.custom_edit_text).getText()
            // Empty input counts as a cancel. Otherwise mTitle is updated and sent with RESULT_OK,
            // and the keyboard is hidden in both cases before dismissing.
            if (TextUtils.isEmpty(input)) {
                val intent = Intent()
                targetFragment?.onActivityResult(getTargetRequestCode(), AppCompatActivity.RESULT_CANCELED,
                    intent)
            } else {
                mTitle = input
                val intent = Intent()
                intent.putExtra(KEY_EDIT_TITLE, mTitle)
                targetFragment?.onActivityResult(targetRequestCode, AppCompatActivity.RESULT_OK, intent)
            }
            KeyboardUtils.hideSoftInput(dialog)
            dismissAllowingStateLoss()
        }
        return contentView
    }
}
