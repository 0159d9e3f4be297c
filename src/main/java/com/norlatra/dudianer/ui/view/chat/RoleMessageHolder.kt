/*
 * Caches a role message row's text, role name, avatar and image bubble views once at construction.
 * The bubble root is kept as a plain View, so only View members are reachable on it.
 */
package com.norlatra.dudianer.ui.view.chat

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.norlatra.dudianer.R

class RoleMessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val contentTv: TextView = itemView.findViewById(R.id.contentTv)
    val roleNameTv: TextView = itemView.findViewById(R.id.tv_role_name)
    val avatarIv: ImageView = itemView.findViewById(R.id.role_avatar)
    val contentImgRoot: View = itemView.findViewById(R.id.content_img_buble)
    val contentImg: AppCompatImageView = itemView.findViewById(R.id.content_img)
}
