/*
 * Binds notification rows that share one comment layout and builds each row's title line as a
 * styled, partly clickable span string. layoutStyle sets the mode for the whole adapter. The value
 * 2 renders a like notice with the content and reply blocks hidden. Any other value renders a
 * reply or comment notice, chosen by the item's type_id. Clickable spans open either the chat page
 * through WebActivity or the comment screens through openComment, always on the activity at the
 * top of ActivityStack. Time and avatar are bound after either branch.
 */
package com.norlatra.dudianer.ui.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.norlatra.common.ActivityStack
import com.norlatra.common.util.ConvertUtils
import com.norlatra.common.util.ViewUtils
import com.norlatra.dudianer.R
import com.norlatra.dudianer.model.bean.News
import com.norlatra.dudianer.model.image.ImageLoader
import com.norlatra.dudianer.ui.activity.CommentDetailActivity
import com.norlatra.dudianer.ui.activity.CommentListActivity
import com.norlatra.dudianer.ui.activity.WebActivity
import com.norlatra.recyclyerview.RecyclerViewHolder

/**
 * The default layoutStyle of 1 gives the reply/comment mode; only the value 2 switches to the like
 * mode.
 */
class NotificationAdapter(private val layoutStyle: Int = 1)
    : BaseDividerAdapter<News>(R.layout.item_comment) {

    override fun convert(helper: RecyclerViewHolder?, item: News?) {
        helper?:return
        if(layoutStyle != 2) {
            // Both blocks are made visible first because rows are recycled, and an earlier bind
            // may have hidden the reply block.
            ViewUtils.setGone(helper.getView<View>(R.id.comment_content), false)
            ViewUtils.setGone(helper.getView<View>(R.id.comment_reply), false)
            // For type_id 1, author Ann and title T become Ann在《T》回复了你: the author span covers
            // 0..3, the connector 在 sits at 3..4, and the title 《T》 covers 4..7.
            if(item != null && item.type_id == 1) {
                val author = item.source.user.name
                val title = "《" + item.source?.chat?.title + "》"
                val text = author + "在" + title + "回复了你"
                val ssb = SpannableStringBuilder(text)
                // The 14 is read as dp because the second argument is true, which matches the
                // dp2px(14) size that the clickable spans set in updateDrawState.
                val authorTextSpan = AbsoluteSizeSpan(14, true)
                val authorColorSpan = ForegroundColorSpan(Color.parseColor("#0dc0de"))
                // LinkMovementMethod is needed so that ClickableSpan onClick receives taps on this
                // TextView.
                helper.getView<TextView>(R.id.comment_title).movementMethod = LinkMovementMethod.getInstance()
                ssb.setSpan(authorTextSpan, 0, author.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.setSpan(authorColorSpan, 0, author.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Clicking the author opens the comment screen chosen by openComment, not a user
                // page.
                ssb.setSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#0dc0de")
                        ds.textSize = ConvertUtils.dp2px(14f).toFloat()
                        ds.isUnderlineText = false
                    }
                    override fun onClick(widget: View) {
                        openComment(item)
                    }
                }, 0, author.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val connector = "在"
                ssb.setSpan(ForegroundColorSpan(Color.parseColor("#441d00")), author.length,
                    author.length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                // The title starts right after the author and the one-character connector, so
                // these offsets depend on the text being built in exactly that order.
                val titleStart = author.length + connector.length
                ssb.setSpan(ForegroundColorSpan(Color.parseColor("#0dc0de")), titleStart, titleStart + title.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                ssb.setSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#0dc0de")
                        ds.textSize = ConvertUtils.dp2px(14f).toFloat()
                        ds.isUnderlineText = false
                    }

                    // Opens the chat page for the source chat's id.
                    override fun onClick(widget: View) {
                        WebActivity.startWithId(
                            ActivityStack.getInstance().currentActivity(), item.source?.chat?.id!!)
                    }
                }, titleStart, titleStart + title.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE)

                helper.setText(R.id.comment_title, ssb)
            } else {
                // The title is the chat title, prefixed with the serialisation title and a hyphen
                // when a serialisation exists; the string template prints any null part as the
                // text null.
                var comment_title = "${item?.source?.chat?.title}"
                item?.source?.chat?.serialisation?.let {
                    comment_title = "${item?.source?.chat?.serialisation?.title}-${item?.source?.chat?.title}"
                }
                val chatSpan = object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#0dc0de")
                        ds.textSize = ConvertUtils.dp2px(14f).toFloat()
                        ds.isUnderlineText = false
                    }

                    override fun onClick(widget: View) {
                        WebActivity.startWithId(
                            ActivityStack.getInstance().currentActivity(), item?.source?.chat?.id!!)
                    }
                }
                // The clickable chat span runs from the end of the name-plus-评论了 prefix to the end
                // of the text, so it covers the whole title.
                val comment_title_author = item?.source?.user?.name + "评论了"
                val content = comment_title_author + comment_title
                val ssb = SpannableStringBuilder(content)
                val authorTextSpan = AbsoluteSizeSpan(14, true)
                val authorColorSpan = ForegroundColorSpan(Color.parseColor("#441d00"))
                ssb.setSpan(authorTextSpan, 0, comment_title_author.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.setSpan(authorColorSpan, 0, comment_title_author.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.setSpan(chatSpan, comment_title_author.length, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                helper.getView<TextView>(R.id.comment_title).movementMethod = LinkMovementMethod.getInstance()
                helper.setText(R.id.comment_title, ssb)
            }
            // This part is shared by both type branches: it sets the comment body, then decides
            // the reply block and the row click by whether the source has a chat.
            val comment_content = item?.source?.content
            helper.setText(R.id.comment_content, comment_content)
            //无评论对象标识
            val innerContent = item?.source?.chat
            // Without a chat there is nothing to open, so the reply block is hidden and the row is
            // marked as not clickable.
            if(innerContent == null) {
                ViewUtils.setGone(helper.getView<View>(R.id.comment_reply), true)
                helper.itemView.isClickable = false
            } else {
                helper.itemView.isClickable = true
                ViewUtils.setGone(helper.getView<View>(R.id.comment_reply), false)
                // A tap anywhere on the row opens the same comment screen as the author span.
                helper.itemView.setOnClickListener {
                    openComment(item)
                }
            }
        } else {
            // Like mode shows only the title line, so the content and reply blocks are hidden.
            ViewUtils.setGone(helper.getView<View>(R.id.comment_content), true)
            ViewUtils.setGone(helper.getView<View>(R.id.comment_reply), true)
            helper.getView<TextView>(R.id.comment_title).movementMethod = LinkMovementMethod.getInstance()
            val author = item?.source?.user?.name + "喜欢了你的"
            val quote = "《${item?.source?.chat?.title}》作品"
            // Example: the name Ann gives author Ann喜欢了你的 of length 8 and quote 《T》作品 of length 5,
            // so default has length 13. The last two characters, 11..13, get the dark, clickable
            // trailing style, and 8..11 holds the blue title.
            val default = author + quote
            val ssb = SpannableStringBuilder(default)
            val authorTextSpan = AbsoluteSizeSpan(14, true)
            val authorColorSpan = ForegroundColorSpan(Color.parseColor("#441d00"))
            ssb.setSpan(authorTextSpan, 0, author.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(authorColorSpan, 0, author.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(AbsoluteSizeSpan(14, true), default.length - 2, default.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(ForegroundColorSpan(Color.parseColor("#441d00")), default.length - 2, default.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Only the trailing two characters are clickable here; tapping them opens the chat
            // page by chat id.
            ssb.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#0dc0de")
                    ds.textSize = ConvertUtils.dp2px(14f).toFloat()
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    WebActivity.startWithId(ActivityStack.getInstance().currentActivity(),
                        item?.source?.chat?.id!!)
                }
            }, default.length - 2, default.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val titleTextSpan = AbsoluteSizeSpan(14, true)
            val titleColorSpan = ForegroundColorSpan(Color.parseColor("#0dc0de"))
            ssb.setSpan(titleTextSpan, author.length, default.length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(titleColorSpan, author.length, default.length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            helper.setText(R.id.comment_title, ssb)
        }


        // Time and avatar are bound in every mode; the avatar is the source user's, with the
        // profile drawable as fallback.
        val time = item?.created
        helper.setText(R.id.comment_time, time)
        val avatar = item?.source?.user?.avatar
        val imageLoader = ImageLoader.with(helper.itemView)
        ImageLoader.load(imageLoader, avatar, helper.getView<ImageView>(R.id.comment_avatar),
            R.drawable.ic_profile_avatar)
    }

    /**
     * Picks the comment screen for the item. A parent_id of zero or more opens the detail screen
     * for that parent within the chat. A negative parent_id opens the chat's comment list instead.
     */
    private fun openComment(item: News?) {
        if (item?.source?.parent_id!! >= 0) {
            CommentDetailActivity.start(ActivityStack.getInstance().currentActivity(),
                item?.source?.chat?.id!!, item?.source?.parent_id!!)
        } else {
            CommentListActivity.start(ActivityStack.getInstance().currentActivity(), item?.source?.chat?.id!!)
        }
    }
}
