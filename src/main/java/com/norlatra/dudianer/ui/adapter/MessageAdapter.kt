/*
 * Renders a chat-style list of MessageItem rows in a RecyclerView, picking one of four row layouts
 * per item. getItemViewType chooses the type from the special role id 9999 or from the matching
 * Role's position letter; onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * recomputes the type, casts the holder and calls the bind method for that type. Left and right
 * rows look up the role for its name and avatar. Their image messages load in two steps: first the
 * picture's size, which resizes the frame, then the picture itself. Clicks go to the optional
 * listener with the message's index looked up at click time.
 */
package com.norlatra.dudianer.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.norlatra.common.util.ConvertUtils
import com.norlatra.dudianer.R
import com.norlatra.dudianer.model.bean.MessageItem
import com.norlatra.dudianer.model.bean.Role
import com.norlatra.dudianer.model.image.ImageLoader
import com.norlatra.dudianer.model.story.StoryChecks
import com.norlatra.dudianer.ui.view.chat.MessageHolder
import com.norlatra.dudianer.ui.view.chat.RoleBubbleHolder
import com.norlatra.dudianer.ui.view.chat.RoleMessageHolder
import com.norlatra.dudianer.ui.view.chat.TextMessageHolder

class MessageAdapter(val data: List<MessageItem>,
                     private val roleList: List<Role>,
                     val context: Context
):RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Used only by the size request in loadImage: it bypasses the memory cache and keeps the
     * fetched source data in the disk cache. It is built once per adapter, on first use.
     */
    private val sizeOptions by lazy {
        RequestOptions().skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
    }

    /**
     * Every position passed here comes from data.indexOf(message) when the click happens, not from
     * the position at bind time.
     */
    interface MessageClickListener{
        fun onTextClick(textView: View, message: MessageItem, position: Int)
        fun onImageClick(img: View, message: MessageItem, position: Int)
        fun onInsertClick()
    }

    /**
     * When null, clicks do nothing, because every call goes through ?.
     */
    var listener:MessageClickListener? = null

    /**
     * getItemViewType can also return -1, which matches none of these constants. Both
     * onCreateViewHolder and onBindViewHolder send it to their else branches, which use the left
     * layout and RoleMessageHolder.
     */
    companion object Constants{
        val TYPE_LEFT:Int = 0
        val TYPE_MIDDLE:Int = 1
        val TYPE_RIGHT:Int = 2

        val TYPE_INSERT = 3


        //最大图片宽度
        val MAX_IMAGE_WIDTH = 220
    }

    /**
     * The casts only hold because this recomputes the same type that onCreateViewHolder used to
     * build the holder. Both methods must keep the same type-to-holder mapping.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if(type== TYPE_LEFT){
            bindLeftHolder(holder as RoleMessageHolder, data[position],position)
        }else if(type== TYPE_MIDDLE){
            bindMiddleHolder(holder as MessageHolder, data[position],position)
        }else if(type== TYPE_RIGHT){
            bindRightHolder(holder as RoleBubbleHolder, data[position],position)
        }else if(type== TYPE_INSERT){
            // Insert rows show no message content; their only job is the insert click.
            bindInsertHolder(holder as TextMessageHolder, data[position])
        }else{
            bindLeftHolder(holder as RoleMessageHolder, data[position],position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder
        val inflater = LayoutInflater.from(parent?.context)
        if(viewType== TYPE_LEFT){
            val view = inflater.inflate(R.layout.msg_left,parent,false)
            viewHolder = RoleMessageHolder(view)
        }else if(viewType== TYPE_MIDDLE){
            val view = inflater.inflate(R.layout.msg_middle,parent,false)
            viewHolder = MessageHolder(view)
        }else if(viewType== TYPE_RIGHT){
            val view = inflater.inflate(R.layout.msg_right,parent,false)
            viewHolder = RoleBubbleHolder(view)
        }else if(viewType== TYPE_INSERT){
            val view = inflater.inflate(R.layout.msg_insert_holder, parent,false)
            viewHolder = TextMessageHolder(view)
        }else{
            val view = inflater.inflate(R.layout.msg_left,parent,false)
            viewHolder = RoleMessageHolder(view)
        }

        return viewHolder
    }



    override fun getItemCount(): Int {
        return this.data.size
    }

    /**
     * Role id 9999 marks the insert row and skips the role lookup. Example: a message whose role
     * has id 5 and position "R" gives TYPE_RIGHT. An unknown role id, or a position other than L,
     * M or R, gives -1.
     */
    override fun getItemViewType(position: Int): Int {
        //判断角色的位置
        return if(data[position].role==9999){
            TYPE_INSERT
        }else {
            val role = findRole(data[position].role)
            role.let {
                when (it?.position) {
                    "L" -> TYPE_LEFT
                    "M" -> TYPE_MIDDLE
                    "R" -> TYPE_RIGHT
                    else -> -1
                }
            }
        }
    }

    /**
     * Carries a decoded picture's width and height. writeToParcel and the Parcel constructor must
     * keep the same order, width then height.
     */
    data class ImageSize(val width:Int,val height:Int):Parcelable{
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(width)
            parcel.writeInt(height)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Reads in the order that writeToParcel wrote.
         */
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt())

        override fun toString(): String {
            return "$width x $height"
        }

        companion object CREATOR : Parcelable.Creator<ImageSize> {
            override fun createFromParcel(parcel: Parcel): ImageSize {
                return ImageSize(parcel)
            }

            override fun newArray(size: Int): Array<ImageSize?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * The text is set even for image messages, but the text view is then hidden. Both branches set
     * both visibilities because recycled holders keep whatever state the previous message left.
     */
    private fun bindRightHolder(holder: RoleBubbleHolder, msg: MessageItem, position: Int){
        val role = findRole(msg.role)
        holder.contentTv.text = msg.content
        holder.roleNameTv.text = role?.name
        Glide.with(context)
                .load(role?.avatar)
                .apply(
                        RequestOptions().centerCrop()
                                .placeholder(R.drawable.ic_profile_avatar).error(R.drawable.ic_profile_avatar)
                )
                .into(holder.avatarIv)

        //查看是文本还是图片
        if(StoryChecks.isImageMessage(msg)){
            holder.contentImgRoot.visibility = View.VISIBLE
            holder.contentTv.visibility = View.GONE
            val imgUrl = msg.img
            //加载图片
            loadImage(imgUrl, holder.contentImgRoot, holder.contentImg)
        }else{
            holder.contentImgRoot.visibility = View.GONE
            holder.contentTv.visibility = View.VISIBLE
        }
        holder.contentTv.setOnClickListener {
            // If msg is no longer in data, indexOf gives -1. If equal items appear more than once,
            // it gives the first match.
            listener?.onTextClick(holder.contentTv, msg, position = data.indexOf(msg))
        }
        holder.contentImgRoot.setOnClickListener {
            listener?.onImageClick(holder.contentImgRoot, msg, position = data.indexOf(msg))
        }
    }
    private fun bindInsertHolder(holder: TextMessageHolder, item: MessageItem){
        holder.insertView.setOnClickListener {
            listener?.onInsertClick()
        }
    }

    /**
     * Unlike the left and right rows, the image here loads straight into contentImg with no size
     * step, so the frame keeps the size from its layout.
     */
    private fun bindMiddleHolder(holder: MessageHolder, msg:MessageItem, position: Int){
        holder.contentTv.text = msg.content
        //查看是文本还是图片
        if(StoryChecks.isImageMessage(msg)){
            holder.contentImgRoot.visibility = View.VISIBLE
            holder.contentTv.visibility = View.GONE
            val imgUrl = msg.img
            Glide.with(holder.contentImg)
                    .load(imgUrl)
                    .into(holder.contentImg)
        }else{
            holder.contentImgRoot.visibility = View.GONE
            holder.contentTv.visibility = View.VISIBLE
        }
        holder.contentTv.setOnClickListener {
            listener?.onTextClick(holder.contentTv, msg, position = data.indexOf(msg))
        }
        holder.contentImgRoot.setOnClickListener {
            listener?.onImageClick(holder.contentImgRoot, msg, position = data.indexOf(msg))
        }
    }

    /**
     * Same flow as bindRightHolder, but with the left-row holder and layout.
     */
    private fun bindLeftHolder(holder: RoleMessageHolder, msg: MessageItem, position: Int){
        val role = findRole(msg.role)
        holder.contentTv.text = msg.content
        holder.roleNameTv.text = role?.name
        Glide.with(context)
                .load(role?.avatar)
                .apply(
                        RequestOptions().centerCrop()
                                .placeholder(R.drawable.ic_profile_avatar).error(R.drawable.ic_profile_avatar)
                )
                .into(holder.avatarIv)
        //查看是文本还是图片
        if(StoryChecks.isImageMessage(msg)){
            holder.contentImgRoot.visibility = View.VISIBLE
            holder.contentTv.visibility = View.GONE
            val imgUrl = msg.img
            //加载图片
            loadImage(imgUrl, holder.contentImgRoot, holder.contentImg)
        }else{
            holder.contentImgRoot.visibility = View.GONE
            holder.contentTv.visibility = View.VISIBLE
        }
        holder.contentTv.setOnClickListener {
            listener?.onTextClick(holder.contentTv, msg, position = data.indexOf(msg))
        }
        holder.contentImgRoot.setOnClickListener {
            listener?.onImageClick(holder.contentImgRoot, msg, position = data.indexOf(msg))
        }
    }

    /**
     * The frame view is sized from the picture's dimensions, then imageView shows the picture
     * inside it.
     */
    private fun loadImage(url:String,view:View,imageView: ImageView){
        // The frame keeps its size request, so a recycled row cancels the one it made for an
        // earlier message, whose answer would otherwise size this frame and load that picture.
        ImageLoader.with(context).clear(view.tag as? Target<*>)
        // The target that into returns is stored on the frame's tag, so the next bind of this
        // frame can clear it.
        view.tag = ImageLoader.with(context)
                .`as`(ImageSize::class.java)
                .load(url)
                .apply(sizeOptions)
                .into(object: SimpleTarget<ImageSize>() {
                    // Clearing the size request leaves the frame at the size it was last given.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        //不需要
                    }

                    // Example: a 440 x 300 picture gives scale 0.5, then width 220 and height 150.
                    // A 200 x 300 picture keeps its size. Height is truncated by toInt.
                    override fun onResourceReady(size: ImageSize, glideAnimation: com.bumptech.glide.request.transition.Transition<in ImageSize>?) {
                        //根据比例，调整宽度
                        var width = size.width
                        var height = size.height
                        val lp = view.layoutParams
                        if(width>MAX_IMAGE_WIDTH) {
                            val scale = MAX_IMAGE_WIDTH.toFloat() / size.width
                            width = MAX_IMAGE_WIDTH
                            height = (height * scale).toInt()
                        }


                        // The computed numbers are treated as dp and converted to pixels.
                        lp.width = ConvertUtils.dp2px(width)
                        lp.height = ConvertUtils.dp2px(height)
                        // Assigning the params back makes the view lay itself out again with the
                        // new size. The picture then loads with fitCenter into the resized frame.
                        view.layoutParams = lp
                        //加载图片
                        ImageLoader.with(context)
                                .load(url)
                                .apply(RequestOptions.fitCenterTransform())
                                .into(imageView)
                    }


                })
    }

    /**
     * Scans roleList in order and returns the first role with this id, or null if none has it. The
     * return inside forEach's inline lambda returns from findRole itself.
     */
    private fun findRole(id:Int):Role?{
        roleList.forEach {
            if(it.id == id){
                return it
            }
        }
        return null
    }
}
