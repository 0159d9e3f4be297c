/*
 * A vertical LinearLayout that draws a story's messages as inflated rows, without a RecyclerView.
 * bindMessages removes the old rows, rebuilds the id-to-role map, copies the messages into msgData
 * and adds one row per message. The row template is picked by the role's position: middle, left or
 * right. Left and right rows show the role's name and avatar. Image messages hide the text, and
 * their container is sized from the image's dimensions before the image itself loads. The getters
 * hand out msgData and rolesById as live mutable collections, and both are refilled on every bind.
 */
package com.norlatra.dudianer.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.norlatra.common.util.ConvertUtils
import com.norlatra.dudianer.R
import com.norlatra.dudianer.model.bean.MessageItem
import com.norlatra.dudianer.model.bean.Role
import com.norlatra.dudianer.model.image.ImageLoader
import com.norlatra.dudianer.model.story.StoryChecks
import com.norlatra.dudianer.ui.adapter.MessageAdapter
import com.norlatra.dudianer.ui.widget.BubbleLinearLayout

class MessageLinearLayout : LinearLayout {
    /**
     * Holds every bound message, including those past the twentieth that get no row.
     */
    private val msgData = ArrayList<MessageItem>()
    private val rolesById = HashMap<Int, Role>()
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Returns the backing list itself, so callers who change it alter msgData without adding or
     * removing any rows.
     */
    fun getMsgData(): MutableList<MessageItem> {
        return msgData
    }

    fun getRolesMap(): HashMap<Int, Role> {
        return rolesById
    }

    fun init() {
        this.orientation = VERTICAL
    }

    /**
     * Used only for the size lookup; it bypasses the memory cache and keeps only the unmodified
     * source data in the disk cache.
     */
    private val sizeOptions : RequestOptions by lazy {
        RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.DATA)
    }


    /**
     * A null messages or roles list returns before anything changes, so the old rows stay. An
     * empty messages list clears all rows.
     */
    fun bindMessages(messages: List<MessageItem>?, roles: List<Role>?) {
        messages ?: return
        roles ?: return

        this.removeAllViews()
        indexRoles(roles)

        msgData.clear()
        msgData.addAll(messages)

        // only the first 20 messages are shown
        msgData.forEachIndexed { index, messageItem ->
            if (index >= 20) return@forEachIndexed

            // A message whose role id is missing from rolesById, or whose role position is not
            // "M", "L" or "R", gets no row but still counts toward the twenty.
            val roleId = msgData[index].role
            val roleAtThisRow = rolesById[roleId]

            when (roleAtThisRow?.position) {
                "M" -> addMiddleMessage(messageItem)
                "L" -> addLeftMessage(messageItem)
                "R" -> addRightMessage(messageItem)
            }
        }
    }

    private fun addRightMessage(item: MessageItem?) {
        item ?: return
        // Inflated with attachToRoot false, so layout params come from this parent, but the view
        // joins the layout only at the addView call at the end.
        val dynamicView = LayoutInflater.from(context).inflate(R.layout.msg_right, this, false)
        val role = rolesById[item.role]
        dynamicView.apply {
            val tvToFill = findViewById<TextView>(R.id.contentTv)
            val tvNameToFill = findViewById<TextView>(R.id.tv_role_name)
            val profileImgToReplace = findViewById<ImageView>(R.id.role_avatar)
            val bubbleToApply = findViewById<BubbleLinearLayout>(R.id.content_img_buble)
            val imageMessageToLoadImgTo = findViewById<AppCompatImageView>(R.id.content_img)
            tvToFill.text = item.content
            // role is null when the role id was not indexed; the name is then left blank.
            tvNameToFill.text = role?.name

            // Glide shows the error drawable when the model is null, so an unknown role or a
            // missing avatar still gets the default avatar.
            Glide.with(context).load(role?.avatar).apply(RequestOptions().centerCrop().placeholder(R.drawable.ic_profile_avatar).error(R.drawable.ic_profile_avatar)).into(profileImgToReplace)
            // Image messages show the bubble and hide the text; the bubble's size is set later,
            // once the image size is known.
            if (StoryChecks.isImageMessage(item)) {
                bubbleToApply.visibility = View.VISIBLE
                tvToFill.visibility = View.GONE
                loadMessageImage(item.img, bubbleToApply, imageMessageToLoadImgTo)
            } else {
                bubbleToApply.visibility = View.GONE
                tvToFill.visibility = View.VISIBLE
            }
        }
        addView(dynamicView)
    }

    /**
     * Middle rows carry no name or avatar, so this method does not read rolesById.
     */
    private fun addMiddleMessage(item: MessageItem?) {
        item ?: return
        val dynamicView = LayoutInflater.from(context).inflate(R.layout.msg_middle, this, false)
        dynamicView.apply {
            val tvToFill = findViewById<TextView>(R.id.contentTv)
            val bubbleToApply = findViewById<View>(R.id.content_img_buble)
            val imageMessageToLoadImgTo = findViewById<AppCompatImageView>(R.id.content_img)
            tvToFill.text = item.content

            if (StoryChecks.isImageMessage(item)) {
                bubbleToApply.visibility = View.VISIBLE
                tvToFill.visibility = View.GONE
                loadMessageImage(item.img, imageMessageToLoadImgTo, imageMessageToLoadImgTo)
            } else {
                bubbleToApply.visibility = View.GONE
                tvToFill.visibility = View.VISIBLE
            }
        }
        addView(dynamicView)
    }

    /**
     * Works like addRightMessage but inflates the msg_left layout.
     */
    private fun addLeftMessage(item: MessageItem?) {
        item ?: return
        val dynamicView = LayoutInflater.from(context).inflate(R.layout.msg_left, this, false)
        val role = rolesById[item.role]
        dynamicView.apply {
            val tvToFill = findViewById<TextView>(R.id.contentTv)
            val tvNameToFill = findViewById<TextView>(R.id.tv_role_name)
            val profileImgToReplace = findViewById<ImageView>(R.id.role_avatar)
            val bubbleToApply = findViewById<BubbleLinearLayout>(R.id.content_img_buble)
            val imageMessageToLoadImgTo = findViewById<AppCompatImageView>(R.id.content_img)
            tvToFill.text = item.content
            tvNameToFill.text = role?.name

            Glide.with(context).load(role?.avatar).apply(RequestOptions().centerCrop().placeholder(R.drawable.ic_profile_avatar).error(R.drawable.ic_profile_avatar)).into(profileImgToReplace)
            if (StoryChecks.isImageMessage(item)) {
                bubbleToApply.visibility = View.VISIBLE
                tvToFill.visibility = View.GONE
                loadMessageImage(item.img, bubbleToApply, imageMessageToLoadImgTo)
            } else {
                bubbleToApply.visibility = View.GONE
                tvToFill.visibility = View.VISIBLE
            }
        }
        addView(dynamicView)
    }

    // Resolves the image size first, sizes the container (capped at the max width), then loads the image
    private fun loadMessageImage(url: String, container: View, image : ImageView) {

        // Both requests run asynchronously, so a row first appears at its template size and is
        // resized when the size arrives.
        ImageLoader.with(context).`as`(MessageAdapter.ImageSize::class.java).load(url).apply(sizeOptions).into(
                object : SimpleTarget<MessageAdapter.ImageSize>() {
                    // There is nothing to release here, because this target holds an ImageSize and
                    // no drawable.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(size: MessageAdapter.ImageSize, glideAnimation: Transition<in MessageAdapter.ImageSize>?) {
                        var heightPx = size.height
                        var widthPx = size.width

                        var layoutParams = container.layoutParams
                        // If MAX_IMAGE_WIDTH were 200, a 400x300 image becomes 200x150: 300 * (200 /
                        // 400f). toFloat avoids integer division, which would give 0.
                        if (widthPx > MessageAdapter.MAX_IMAGE_WIDTH) {
                            widthPx = MessageAdapter.MAX_IMAGE_WIDTH
                            heightPx = (heightPx * (widthPx / size.width.toFloat())).toInt()
                        }
                        // The capped size is treated as dp and converted to pixels before it is
                        // stored in the layout params.
                        layoutParams.width = ConvertUtils.dp2px(widthPx.toFloat())
                        layoutParams.height = ConvertUtils.dp2px(heightPx.toFloat())
                        ImageLoader.with(context).load(url).apply(ImageLoader.defaultOptions()).into(image)
                    }
                })

    }


    /**
     * Clears the map first, so roles from an earlier bind do not carry over; when two roles share
     * an id, the later one wins.
     */
    private fun indexRoles(roles: List<Role>) {
        rolesById.clear()
        roles.forEach { rolesById[it.id] = it }
    }

}
