/*
 * Caches a role message row's text, role name, avatar and image views once at construction. Unlike
 * RoleMessageHolder, the image root is typed as BubbleLinearLayout, so its bubble-specific members
 * can be used without a cast.
 */
package com.norlatra.dudianer.ui.view.chat

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.norlatra.dudianer.R
import com.norlatra.dudianer.ui.widget.BubbleLinearLayout

class RoleBubbleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val contentTv: TextView = itemView.findViewById(R.id.contentTv)
    val roleNameTv: TextView = itemView.findViewById(R.id.tv_role_name)
    val avatarIv: ImageView = itemView.findViewById(R.id.role_avatar)
    val contentImgRoot: BubbleLinearLayout = itemView.findViewById(R.id.content_img_buble)
    val contentImg: AppCompatImageView = itemView.findViewById(R.id.content_img)
}
