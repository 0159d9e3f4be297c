/*
 * A chat-style RecyclerView adapter that reveals messages one at a time. Every constructor message
 * waits in a pending queue, and each addNextMessage call appends the head of that queue to the
 * shown list. A message's row type comes from its role's position letter, looked up in a map of
 * roles built by id when the adapter is created. Left and right rows also show the role's name and
 * avatar. For an image message the text is hidden, and side rows size their image box from the
 * fetched dimensions before loading the picture.
 */
package com.norlatra.dudianer.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.norlatra.common.util.ConvertUtils
import com.norlatra.dudianer.R
import com.norlatra.dudianer.model.bean.MessageItem
import com.norlatra.dudianer.model.bean.Role
import com.norlatra.dudianer.model.image.ImageLoader
import com.norlatra.dudianer.model.story.StoryChecks
import com.norlatra.dudianer.ui.view.chat.MessageHolder
import com.norlatra.dudianer.ui.view.chat.RoleBubbleHolder
import com.norlatra.dudianer.ui.view.chat.RoleMessageHolder

class MessageAdapter2(rawData: List<MessageItem>,roleList: List<Role>,context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private val roles = roleList
    val context: Context = context
    private val messages = mutableListOf<MessageItem>()
    private val pendingMessages = mutableListOf<MessageItem>()
    /**
     * Filled once in init from roles; if two roles share an id, the later one in the list replaces
     * the earlier.
     */
    private val rolesById = hashMapOf<Int,Role>()
    /**
     * Used only for the dimension fetch in loadImage: it skips the memory cache and keeps source
     * data on disk, and it is built on the first image load.
     */
    private val sizeOptions by lazy {
            RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.DATA)
    }
    private fun indexRoles(){
        for (role in roles){
            rolesById[role.id] = role
        }
    }
    init {
        indexRoles()
        // Nothing is shown at first; getItemCount stays 0 until addNextMessage moves items across.
        pendingMessages.addAll(rawData)
    }
    /**
     * These values are what getItemViewType returns and what onCreateViewHolder and
     * onBindViewHolder switch on, so the three must stay in step.
     */
    companion object {
        val leftType = 0
        val middleType = 1
        val rightType = 2
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holderType = getItemViewType(position)
        when (holderType) {
            leftType -> {
                // The cast holds because onCreateViewHolder built a RoleMessageHolder for the same
                // type value.
                bindLeftMessage(holder as RoleMessageHolder,messages[position])
            }
            middleType -> {
                bindMiddleMessage(holder as MessageHolder,messages[position])
            }
            rightType -> {
                bindRightMessage(holder as RoleBubbleHolder,messages[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent?.context)
        return when (viewType) {
            leftType -> {
                val view = inflater.inflate(R.layout.msg_left,parent,false)
                RoleMessageHolder(view)
            }
            middleType -> {
                val view = inflater.inflate(R.layout.msg_middle,parent,false)
                MessageHolder(view)
            }
            rightType -> {
                val view = inflater.inflate(R.layout.msg_right,parent,false)
                RoleBubbleHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.msg_left,parent,false)
                RoleMessageHolder(view)
            }
        }
    }
    override fun getItemCount(): Int {
        return messages.size
    }
    override fun getItemViewType(position: Int): Int {
        // A role id that is missing from rolesById gives null, which matches none of the letters
        // below.
        when (rolesById[messages[position].role]?.position) {
            "L" -> {
                return leftType
            }
            "M" -> {
                return middleType
            }
            "R" -> {
                return rightType
            }
        }
        return -1
    }
    private fun bindRightMessage(holder: RoleBubbleHolder, item: MessageItem) {
        val role = rolesById[item.role]
        holder.contentTv.setText(item.content)
        holder.roleNameTv.setText(role?.name)
        // The same avatar drawable is used as placeholder and on error, so a failed load looks
        // like an empty profile picture.
        Glide.with(context).load(role?.avatar).apply(RequestOptions().centerCrop().placeholder(R.drawable.ic_profile_avatar).error(R.drawable.ic_profile_avatar)).into(holder.avatarIv)
        if(StoryChecks.isImageMessage(item)){
            holder.contentImgRoot.setVisibility(View.VISIBLE)
            holder.contentTv.setVisibility(View.GONE)
            // Only the side rows go through the two-step sizing; middle rows load the image
            // straight into its view.
            loadImage(item.img,holder.contentImgRoot,holder.contentImg)
        }else{
            holder.contentImgRoot.setVisibility(View.GONE)
            holder.contentTv.setVisibility(View.VISIBLE)
        }
    }
    private fun bindMiddleMessage(holder: MessageHolder, item: MessageItem) {
        holder.contentTv.setText(item.content)
        if(StoryChecks.isImageMessage(item)){
            holder.contentImgRoot.setVisibility(View.VISIBLE)
            holder.contentTv.setVisibility(View.GONE)
            // No container sizing happens here, so the middle layout's own size rules decide how
            // big the image is.
            Glide.with(holder.contentImg).load(item.img).into(holder.contentImg)
        }else{
            holder.contentImgRoot.setVisibility(View.GONE)
            holder.contentTv.setVisibility(View.VISIBLE)
        }
    }
    private fun bindLeftMessage(holder: RoleMessageHolder, item: MessageItem) {
        val role = rolesById[item.role]
        holder.contentTv.setText(item.content)
        holder.roleNameTv.setText(role?.name)
        Glide.with(context).load(role?.avatar).apply(RequestOptions().centerCrop().placeholder(R.drawable.ic_profile_avatar).error(R.drawable.ic_profile_avatar)).into(holder.avatarIv)
        if(StoryChecks.isImageMessage(item)){
            holder.contentImgRoot.setVisibility(View.VISIBLE)
            holder.contentTv.setVisibility(View.GONE)
            loadImage(item.img,holder.contentImgRoot,holder.contentImg)
        }else{
            holder.contentImgRoot.setVisibility(View.GONE)
            holder.contentTv.setVisibility(View.VISIBLE)
        }
    }
    // Loads the image size first, sizes the container to it (capped in width), then loads the image itself.
    // The container keeps its size request, so a rebound holder cancels the earlier message's one.
    private fun loadImage(url: String, view: View, imageView: ImageView){
        // The earlier request is read back from the container's tag; on a holder's first bind the
        // tag is not a Target and the cast gives null.
        ImageLoader.with(context).clear(view.tag as? Target<*>)
        view.tag = ImageLoader.with(context).`as`(MessageAdapter.ImageSize::class.java).load(url).apply(sizeOptions).into(object : SimpleTarget<MessageAdapter.ImageSize>() {
            override fun onResourceReady(size: MessageAdapter.ImageSize, glideAnimation: Transition<in MessageAdapter.ImageSize>?) {
                var height = size.height
                var width = size.width
                val layoutParams = view.layoutParams
                // Wide images are scaled down with the aspect ratio kept: with a cap of 200 and a
                // 400×300 image, width becomes 200 and height 300 × (200 / 400) = 150.
                if (width > MessageAdapter.MAX_IMAGE_WIDTH) {
                    width = MessageAdapter.MAX_IMAGE_WIDTH
                    height = (height * (width / size.width.toFloat())).toInt()
                }
                // The measured width and height are converted with dp2px, so the box is laid out
                // in dp, not in raw image pixels.
                layoutParams.width = ConvertUtils.dp2px(width.toFloat())
                layoutParams.height = ConvertUtils.dp2px(height.toFloat())
                view.layoutParams = layoutParams
                // The picture itself is requested only after the box has its size, and it is
                // fit-centred inside it.
                ImageLoader.with(context).load(url).apply(RequestOptions.fitCenterTransform()).into(imageView)
            }
            override fun onLoadCleared(drawable: Drawable?) {

            }
        })
    }
    // Moves the next pending message into the shown list; returns false when none is left.
    fun addNextMessage(): Boolean{
        if(pendingMessages.size == 0){
            return false
        }
        messages.add(pendingMessages.removeAt(0))
        // The new item is always the last one: after the third successful call, index 2 is
        // reported as inserted.
        notifyItemInserted(messages.size - 1)
        return true
    }
}
