/*
 * Binds one reply per row in a reply list: an avatar that opens a user page, name, date, author
 * badge, and the reply text with an optional colored @name prefix. Click and long click go to a
 * CommentAdapter.CommentListener, passing the adapter's constructor position rather than the row
 * index, and isSub true for every row.
 */
package com.norlatra.dudianer.ui.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norlatra.common.ActivityStack
import com.norlatra.dudianer.R
import com.norlatra.dudianer.model.bean.Comment
import com.norlatra.dudianer.model.image.ImageLoader
import com.norlatra.dudianer.ui.activity.WebActivity
import com.norlatra.recyclyerview.RecyclerViewHolder

class DetailCommentAdapter(val position:Int) : BaseDividerAdapter<Comment>(R.layout.detail_comment_item) {

    /**
     * Null until setOnCommentListener is called; the click handlers use safe calls, so they do
     * nothing without it.
     */
    private var listener: CommentAdapter.CommentListener? = null
    override fun convert(helper: RecyclerViewHolder, item: Comment) {
        val avatarView: ImageView = helper.getView(R.id.civ_cover_image)
        val nameView: TextView = helper.getView(R.id.tv_name)
        val dateView: TextView = helper.getView(R.id.tv_date)
        val rootView: View = helper.getView(R.id.detail_comment_root)
        val commentView: TextView = helper.getView(R.id.tv_comment)
        val authorView: View = helper.getView(R.id.author_layout)

        avatarView.setOnClickListener {
            WebActivity.startWithUrl(ActivityStack.getInstance().currentActivity(),"https://www.reader.example/app/user/${item.user.id}")

        }

        ImageLoader.with(avatarView)
                .load(item.user.avatar)
                .into(avatarView)

        nameView.setText(item.user.name)
        dateView.setText(item.createdFormated)

        if (item.isHost) {
            authorView.visibility = View.VISIBLE
        } else {
            authorView.visibility = View.GONE
        }

        // The reply prefix goes first so the color span below can start at offset 0.
        val commentContent = StringBuilder()
        val replyUser = item.replyUser

        if (null != replyUser) {
            commentContent.append("@")
            commentContent.append(replyUser.name)
            commentContent.append(" ")
        }

        commentContent.append(item.content)

        val spanString = SpannableStringBuilder(commentContent)
        val greenSpan = ForegroundColorSpan(Color.parseColor("#0dc0de"))

        if (null != replyUser) {
            // The end is the name length plus 2, for the @ and the trailing space. For example, Bo
            // gives @Bo and a space, and the span covers 0..4 with the end exclusive.
            spanString.setSpan(greenSpan, 0, replyUser.name.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        commentView.text = spanString

        // Returning false leaves the long press unconsumed, so the click listener below can also
        // run when the press ends.
        rootView.setOnLongClickListener {
            listener?.onCommentLongClick(position, item,true)
            false
        }
        rootView.setOnClickListener {
            listener?.onCommentClick(position, item,true)
        }
    }

    fun setOnCommentListener(listener: CommentAdapter.CommentListener) {
        this.listener = listener
    }
}
