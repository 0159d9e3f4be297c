/*
 * Holds the only view of a text row, looked up once when the holder is built.
 */
package com.norlatra.dudianer.ui.view.chat

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.View

import com.norlatra.dudianer.R

class TextMessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val insertView: AppCompatTextView = itemView.findViewById(R.id.text)

}
