/*
 * Binds one top-level comment per row: avatar, name, date, text, author badge, a like toggle and
 * up to two nested replies with colored name prefixes. Clicks and long clicks on the comment and
 * its replies go to a CommentListener set through setOnCommentListener, and do nothing while none
 * is set. The like button changes the Comment item in place and calls the like or unlike endpoint,
 * then updateLikeState repaints the icon and count from the item. The constructor position is
 * passed to CommentDetailActivity by the view-all link.
 */
package com.norlatra.dudianer.ui.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import retrofit2.Call
import com.norlatra.common.ActivityStack
import com.norlatra.common.util.ActivityUtils
import com.norlatra.common.util.ToastUtils
import com.norlatra.dudianer.R
import com.norlatra.dudianer.app.account.AccountManager
import com.norlatra.dudianer.util.NumberFormatter
import com.norlatra.dudianer.model.api.ApiClient
import com.norlatra.dudianer.model.api.ApiCallback
import com.norlatra.dudianer.model.bean.Comment
import com.norlatra.dudianer.model.image.ImageLoader
import com.norlatra.dudianer.ui.activity.CommentDetailActivity
import com.norlatra.dudianer.ui.activity.LoginActivity
import com.norlatra.dudianer.ui.activity.WebActivity
import com.norlatra.dudianer.ui.widget.RoundedTagSpan
import com.norlatra.recyclyerview.RecyclerViewHolder
import okhttp3.ResponseBody

/**
 * position is supplied by the creator and is not the row index; outside the sub-comment loop it is
 * read only by the view-all click handler.
 */
class CommentAdapter(val position:Int) : BaseDividerAdapter<Comment>(R.layout.comment_item) {

    /**
     * Null until setOnCommentListener is called; every use is a safe call, so an unset listener
     * simply drops the click.
     */
    private var listener: CommentListener? = null
    override fun convert(helper: RecyclerViewHolder, item: Comment) {
        val avatarView: ImageView = helper.getView(R.id.civ_cover_image)
        val nameView: TextView = helper.getView(R.id.tv_name)
        val dateView: TextView = helper.getView(R.id.tv_date)
        val commentContent: View = helper.getView(R.id.comment_content)
        val commentView: TextView = helper.getView(R.id.tv_comment)
        val rootView: View = helper.getView(R.id.nested_comment_root)
        val likeCountView: TextView = helper.getView(R.id.add_one_text_view)
        val likeImageView: ImageView = helper.getView(R.id.add_one_view)
        val likeRoot: View = helper.getView(R.id.add_one_root)
        val authorView: View = helper.getView(R.id.author_layout)
        val subComment1: TextView = helper.getView(R.id.tv_nested_content1)
        val subComment2: TextView = helper.getView(R.id.tv_nested_content2)
        val viewAll: View = helper.getView(R.id.btn_view_all)

        ImageLoader.with(avatarView)
                .load(item.user.avatar)
                .into(avatarView)



        nameView.setText(item.user.name)
        dateView.setText(item.createdFormated)

        commentView.text = item.content

        likeCountView.setText(item.likeCount.toString())


        avatarView.setOnClickListener {
            // Opens the profile page for the comment's user id in WebActivity, started from the
            // activity on top of ActivityStack.
            WebActivity.startWithUrl(ActivityStack.getInstance().currentActivity(),"https://www.reader.example/app/user/${item.user.id}")
        }

        commentContent.setOnClickListener {
            listener?.onCommentClick(item.id, item,false)
        }

        // Returning false leaves the long press unconsumed, so the view's click listener can also
        // run when the press ends.
        commentContent.setOnLongClickListener {
            listener?.onCommentLongClick(item.id, item,false)
            false
        }

        // Both branches set visibility because rows are recycled, and a badge shown for one
        // comment must not carry over to the next.
        if (item.isHost) {
            authorView.visibility = View.VISIBLE
        } else {
            authorView.visibility = View.GONE
        }
        updateLikeState(item, likeImageView, likeCountView)

        likeRoot.setOnClickListener {

            val manager = AccountManager.getInstance()
            // When logged out, the like state is left untouched and the user is sent to
            // LoginActivity instead.
            if (!manager.isLoggedIn()) {
                ToastUtils.showShort("请登陆后再点赞")
                ActivityUtils.startActivity(ActivityStack.getInstance().currentActivity(), LoginActivity::class.java, R.anim.activity_forward_enter, R.anim.activity_forward_exit)
            } else {

                // The flag and count change locally before the request is sent, and the empty
                // onSuccess bodies never update or revert them from the server reply. For example,
                // a liked comment with 5 likes becomes unliked with 4, and the icon switches at
                // once.
                if (item.isLiked) {
                    item.isLiked = false
                    item.likeCount--

                    val apiClient = ApiClient.getInstance()

                    apiClient.apiService.unlikeComment(item.id)
                            .enqueue(object : ApiCallback<ResponseBody>() {
                                override fun onSuccess(call: Call<ResponseBody>?, response: ResponseBody?) {

                                }
                            })
                } else {
                    item.isLiked = true
                    item.likeCount++

                    val apiClient = ApiClient.getInstance()

                    apiClient.apiService.likeComment(item.id)
                            .enqueue(object : ApiCallback<ResponseBody>() {
                                override fun onSuccess(call: Call<ResponseBody>?, response: ResponseBody?) {

                                }
                            })
                }
                // Repaints from the item just changed, so icon and count match the new isLiked and
                // likeCount.
                updateLikeState(item, likeImageView, likeCountView)
            }
        }

        // subCommentCount, not subComments.size, decides whether the nested block is shown and
        // whether view-all appears.
        if (item.subCommentCount != 0) {

            rootView.visibility = View.VISIBLE

            for ((position, subComment) in item.subComments.withIndex()) {
                if (position > 2) {
                    break
                }

                // bindSubComment colors this text by character offsets, so its layout must stay as
                // it is: an optional two-character author prefix, the name, a colon, an optional
                // @reply-name followed by a space, then the content.
                val commentContent = StringBuilder()

                if(subComment.isHost){
                    commentContent.append("作者")
                }
                commentContent.append(subComment.user.name)
                commentContent.append(":")


                val replyUser = subComment.replyUser

                if (null != replyUser) {
                    commentContent.append("@")
                    commentContent.append(replyUser.name)
                    commentContent.append(" ")
                }


                commentContent.append(subComment.content)


                // Only the first two sub comments are shown, one per text view.
                when (position) {
                    0 -> {
                      bindSubComment(subComment1,commentContent,subComment,item)

                    }
                    1 -> {
                        bindSubComment(subComment2,commentContent,subComment,item)
                    }

                }

            }

            // With exactly one sub comment the second view is hidden; otherwise both views keep
            // the visibility that bindSubComment gave them.
            if(item.subComments.size==1){
                subComment2.visibility = View.GONE
            }

            // View-all appears from three replies on. For example, a count of 3 shows it even
            // though only two replies appear inline.
            if (item.subCommentCount >= 3) {
                viewAll.visibility = View.VISIBLE
                viewAll.setOnClickListener {
                    CommentDetailActivity.start(ActivityStack.getInstance().currentActivity(),position,item.id)
                }
            } else {
                viewAll.visibility = View.GONE
            }

        } else {

            rootView.visibility = View.GONE

        }

    }

    private fun bindSubComment(view:TextView,builder:StringBuilder,subComment:Comment,parent:Comment){
        view.visibility = View.VISIBLE
        val spanString = SpannableStringBuilder(builder)
        val greenSpan = ForegroundColorSpan(Color.parseColor("#0dc0de"))
        val grayCornerSpan=RoundedTagSpan()
        val replyUser = subComment.replyUser

        if(subComment.isHost){

            spanString.setSpan(grayCornerSpan,0,2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanString.setSpan(greenSpan, 2, 3+subComment.user.name.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

            if (null != replyUser) {
                spanString.setSpan(greenSpan, 2, 3+subComment.user.name.length+replyUser.name.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }else {
            spanString.setSpan(ForegroundColorSpan(Color.parseColor("#0dc0de")), 0, subComment.user.name.length + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            if (null != replyUser) {
                spanString.setSpan(greenSpan, subComment.user.name.length + 1, (subComment.user.name.length + 1)+replyUser.name.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        view.text = spanString

        view.setOnClickListener {
            // The parent comment's id goes in the position slot, and subComment is the tapped sub comment.
            listener?.onCommentClick(parent.id,subComment,true)
        }
        view.setOnLongClickListener {
            listener?.onCommentLongClick(parent.id,subComment,true)
            false
        }

    }

    fun setOnCommentListener(listener: CommentListener) {
        this.listener = listener
    }

    /**
     * Shared by both adapters. From CommentAdapter the first argument is a comment id: the
     * comment's own id for a top-level row, or the parent's id for a reply. From
     * DetailCommentAdapter it is that adapter's constructor position. isSub tells whether the
     * comment is a reply.
     */
    interface CommentListener {
        fun onCommentClick(position: Int, comment: Comment,isSub:Boolean)

        fun onCommentLongClick(position: Int, comment: Comment,isSub:Boolean)
    }

    /**
     * The icon follows isLiked, and the count text is formatted through NumberFormatter.
     */
    private fun updateLikeState(comment: Comment, iconView: ImageView, countView: TextView) {
        if (comment.isLiked) {
            iconView.setImageResource(R.drawable.ic_like_pressed)
        } else {
            iconView.setImageResource(R.drawable.ic_like_normal)
        }

        countView.text = NumberFormatter.format(comment.likeCount)

    }
}
