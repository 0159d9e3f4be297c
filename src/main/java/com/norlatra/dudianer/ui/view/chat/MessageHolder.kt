/*
 * Caches a chat message row's text view and image bubble views, looked up once when the holder is
 * built so binding does not repeat findViewById.
 */
package com.norlatra.dudianer.ui.view.chat

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.norlatra.dudianer.R

class MessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val contentTv: TextView = itemView.findViewById(R.id.contentTv)
    val contentImgRoot: View = itemView.findViewById(R.id.content_img_buble)
    val contentImg: AppCompatImageView = itemView.findViewById(R.id.content_img)
}
