/*
 * A vertical layout that stacks an EditText above a character counter, configured from XML
 * attributes. init reads cet_limit and cet_hint. Any limit other than -1 installs a length filter
 * and a default hint, and makes the internal text watcher refresh the counter on each change. That
 * watcher first forwards every callback to the public textWatcher, which is cleared when the view
 * leaves the window.
 */
package com.norlatra.dudianer.ui.view.editStory

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.norlatra.common.util.ConvertUtils
import com.norlatra.dudianer.R

/**
 * 有字数限制，并且会显示已输入文字的字数
 */

class CompoundEditText : LinearLayout {
    /**
     * Taken from cet_hint. When it is empty and a limit is set, init replaces it with a default
     * that names the limit.
     */
    var mHintStr : String? = null

    /**
     * Both children are built during property initialization, before a constructor body calls
     * init, so init can configure them.
     */
    val editText = EditText(context)
    val countTv = TextView(context)
    var mLimitStr : String? = null
    var mLimitCharCount = -1


    /**
     * Returns the current content as a plain String copy of the editable text.
     */
    fun getText(): String {
        return editText.text.toString()
    }

    fun setText(s : String?) {
        editText.setText(s)
    }

    fun clearText() {
        editText.text.clear()
    }

    /**
     * Only the XML-inflation constructors exist. A null attribute set leaves no limit and no hint.
     */
    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        init(set)
    }

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(
        context,
        set,
        defStyleAttr
    ) {
        init(set)
    }

    private fun init(set: AttributeSet?) {
        set?.apply {
            context.theme.obtainStyledAttributes(
                set, R.styleable.CompoundEditText, 0, 0
            ).apply {
                try {
                    // -1 means no limit, which skips the filter and the counter.
                    mLimitCharCount = getInt(R.styleable.CompoundEditText_cet_limit, -1)
                    // Initial counter text, for example "0/50字" for a limit of 50. With no limit
                    // the counter is never made visible.
                    mLimitStr = "0/${mLimitCharCount}字"
                    mHintStr = getString(R.styleable.CompoundEditText_cet_hint)
                } finally {
                    recycle()
                }
            }
        }

        orientation = VERTICAL
        setBackgroundResource(R.drawable.edit_text_bg)

        editText.apply {
            maxHeight = ConvertUtils.dp2px(70f)
            textSize = 14f
            setPadding(0, ConvertUtils.dp2px(6f), 0, ConvertUtils.dp2px(6f))

            if (mLimitCharCount != -1) {
                // LengthFilter truncates typed or pasted input beyond mLimitCharCount characters.
                val inputFilters = arrayOf<InputFilter>(InputFilter.LengthFilter(mLimitCharCount))
                filters = inputFilters

                if (TextUtils.isEmpty(mHintStr)) {
                    mHintStr = "请输入对话内容（最多${mLimitCharCount}字）"
                }
            }

            hint = mHintStr

            // to remove the underline of EditText
            setBackgroundColor(Color.TRANSPARENT)

            // Adds 15 px of extra line spacing with a multiplier of 1.
            setLineSpacing(15f, 1f)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                letterSpacing = 0.05f
            }

            // textWatcher is read on every callback, so it can be assigned or replaced at any time
            // after construction.
            addTextChangedListener( object : TextWatcher{
                override fun afterTextChanged(editable: Editable?) {
                    textWatcher?.afterTextChanged(editable)
                }

                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
                    textWatcher?.beforeTextChanged(sequence, start, count, after)
                }

                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                    textWatcher?.onTextChanged(sequence, start, before, count)

                    if (mLimitCharCount != -1) {
                        val length = editText.text.length
                        mLimitStr = "$length/${mLimitCharCount}字"
                        // The filter keeps length at or below the limit. With a limit of 50, 50
                        // characters show "50/50字" in red and 49 show grey.
                        if (length >= mLimitCharCount) {
                            countTv.setTextColor(Color.RED)
                        } else {
                            countTv.setTextColor(0xFF8C8C8C.toInt())
                        }

                        countTv.text = mLimitStr

                        // The counter shows only while there is text and hides again when the
                        // field is cleared.
                        if (length != 0) {
                            countTv.visibility = View.VISIBLE
                        } else {
                            countTv.visibility = View.GONE
                        }
                    }

                }
            })
        }

        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        countTv.apply {
            textSize = 14f
            setTextColor(Color.BLACK)
            text = mLimitStr
            setPadding(0, 0, 0, ConvertUtils.dp2px(6f))
            gravity = Gravity.END
        }
        addView(countTv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The counter starts hidden and first appears on the first non-empty change.
        countTv.visibility = View.GONE
    }

    var textWatcher: TextWatcher? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After a detach, text changes are no longer forwarded until a caller assigns textWatcher
        // again.
        textWatcher = null
    }
}
