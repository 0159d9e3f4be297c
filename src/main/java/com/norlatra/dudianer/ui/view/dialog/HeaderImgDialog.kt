/*
 * Shows a modal dialog with a header image, an optional title and description, and confirm, cancel
 * and close buttons. showDialog is the entry point. It removes any fragment tagged "base_dialog",
 * packs the texts and image resource id into an arguments bundle, sets the listeners directly on
 * the new instance, and shows it within that one transaction. onCreate copies the bundle into the
 * m-fields, and onCreateView applies them to the inflated layout. onCreateView also wires every
 * button to call its listener and then dismiss.
 */
package com.norlatra.dudianer.ui.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.norlatra.common.widget.RoundTextView
import com.norlatra.common.widget.RoundedImageView
import com.norlatra.dialog.listener.DialogListener
import com.norlatra.dudianer.R

/**
 * 通用的dialog，header部分是个上下两边圆角的图片
 */

class HeaderImgDialog : DialogFragment() {
    /**
     * Filled from the arguments in onCreate and read in onCreateView, so they hold the shown
     * values only after onCreate has run.
     */
    var mTitle: String? = ""
    var mDesc: String? = ""
    /**
     * -1 means no header image, and onCreateView then leaves the layout's image untouched.
     */
    var mImgSrc : Int? = -1
    var mConfirmTxt : String? = ""

    /**
     * These listeners live only on the instance, not in the arguments bundle, and a null listener
     * makes its button just dismiss.
     */
    var mConfirmClickListener : DialogListener? = null
    var mCancelClickListener : DialogListener? = null


    companion object {
        val KEY_TITLE = "title"
        val KEY_DESC = "desc"
        val KEY_IMG_SRC = "img_src"
        val KEY_CONFIRM_TXT = "confirm_txt"

        /**
         * A null manager returns without showing anything, and a null imgSrc leaves the image key
         * out of the bundle.
         */
        fun showDialog(
            manager: FragmentManager?,
            title: String? = "",
            desc: String? = "",
            imgSrc : Int?,
            confirmTxt : String? = "确认",
            confirmListener: DialogListener? = null,
            cancelListener: DialogListener? = null
        ) {
            if (manager == null) return

            with(manager.beginTransaction()) {
                // At most one dialog under this tag is kept: the previous one is removed in the
                // same transaction that adds the new one.
                val prev = manager.findFragmentByTag("base_dialog")
                prev?.let {
                    remove(prev)
                }
                // Putting the transaction on the back stack lets back navigation pop the dialog.
                addToBackStack(null)

                val arg = Bundle().apply {
                    putString(KEY_TITLE, title)
                    putString(KEY_DESC, desc)
                    putString(KEY_CONFIRM_TXT, confirmTxt)
                    imgSrc?.let {
                        putInt(KEY_IMG_SRC, imgSrc!!)
                    }
                }

                HeaderImgDialog().apply {
                    arguments = arg

                    mConfirmClickListener = confirmListener
                    mCancelClickListener = cancelListener

                    try {
                        // show(transaction, tag) adds the fragment under "base_dialog" and commits
                        // the transaction opened by with.
                        this.show(this@with, "base_dialog")
                    } catch (e : Exception) {

                    }

                }
            }
        }
    }

    /**
     * Values come from the arguments bundle, which the framework keeps across recreation. The
     * listener fields are not stored there, so a recreated dialog closes at once rather than
     * offer buttons whose actions are gone.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()

        mTitle = arguments?.getString(KEY_TITLE)
        mDesc = arguments?.getString(KEY_DESC)
        // A missing image key yields the default -1, which matches the no-image case in
        // onCreateView.
        mImgSrc = arguments?.getInt(KEY_IMG_SRC, -1)
        mConfirmTxt = arguments?.getString(KEY_CONFIRM_TXT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.base_header_img_dialog, container, false)

        // to make the round corner available
        dialog.apply {
            // The default dialog window background would otherwise draw a rectangle behind the
            // layout's curved corners.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }


        // The listener runs before dismissal. dismissAllowingStateLoss still closes the dialog
        // after the host's state has been saved, where a plain dismiss would throw.
        rootView?.findViewById<RoundTextView>(R.id.btn_confirm)?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mConfirmClickListener?.onClick()
                    dismissAllowingStateLoss()
                }
            })
        }
        rootView?.findViewById<RoundTextView>(R.id.btn_cancel)?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mCancelClickListener?.onClick()
                    dismissAllowingStateLoss()
                }
            })
        }
        // The close icon reuses the cancel listener, so callers get the same callback for closing
        // and cancelling.
        rootView?.findViewById<ImageView>(R.id.btn_close)?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mCancelClickListener?.onClick()
                    dismissAllowingStateLoss()
                }
            })
        }

        mImgSrc?.let {
            if (mImgSrc != -1) {
                rootView.apply {
                    findViewById<RoundedImageView>(R.id.header_img).setImageResource(mImgSrc!!)
                }
            }
        }

        // A null or empty title hides its TextView, so no blank line takes up space; the
        // description below follows the same rule.
        if (TextUtils.isEmpty(mTitle)) {
            rootView.findViewById<TextView>(R.id.tv_title).apply {
                visibility = View.GONE
            }
        } else {
            rootView.findViewById<TextView>(R.id.tv_title).apply {
                text = mTitle
            }
        }

        if (TextUtils.isEmpty(mDesc)) {
            rootView.findViewById<TextView>(R.id.tv_desc).apply {
                visibility = View.GONE
            }
        } else {
            rootView.findViewById<TextView>(R.id.tv_desc).apply {
                text = mDesc
            }
        }

        // A null or empty confirm text keeps the layout's own button label. showDialog passes "确认"
        // when the caller omits it.
        mConfirmTxt?.let {
            if (!TextUtils.isEmpty(mConfirmTxt)) {
                rootView.findViewById<RoundTextView>(R.id.btn_confirm).apply {
                    text = mConfirmTxt
                }
            }
        }

        return rootView
    }
}
