/*
 * Shows a full-screen share sheet for a story, with its hit count drawn as large bold text and in
 * a circular progress view, plus buttons that share a web page or copy its link. show derives the
 * share title, description, cover and hit count from the Story, preferring its serialisation when
 * present, and passes them in the arguments; onCreate copies them into the m-fields with
 * fallbacks. Each share button goes through shareTo, which tags the URL with the channel name and
 * calls ShareHelper.shareWebPage. A successful share then logs a Umeng analytics event chosen by
 * mSource, and every button press dismisses the dialog.
 */
package com.norlatra.dudianer.ui.view.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.norlatra.common.util.ConvertUtils
import com.norlatra.dudianer.R
import com.norlatra.dudianer.helper.ShareHelper
import com.norlatra.dudianer.model.bean.Story
import com.norlatra.dudianer.ui.widget.CircularProgressView
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class FullScreenShareDialog : DialogFragment() {

    var mTitle : String? = "河豚小说"
    var mUrl : String? = ""
    var mDesc : String? = ""
    var mCover : String? = ""
    /**
     * Holds SOURCE_EDIT_WORK, SOURCE_PREVIEW_WORK, or -1 when unset; only the first two values log
     * an event after sharing.
     */
    var mSource : Int? = -1
    var mPageView : Int? = 0
    var mStoryTitle : String? = ""


    companion object {
        const val KEY_URL = "url"
        const val KEY_COVER_URL = "cover_url"
        const val KEY_SOURCE = "share_source"
        const val KEY_TITLE = "ttile"
        const val KEY_DESC = "desc"
        const val KEY_STORY_TITLE = "story_title"
        const val KEY_PAGEVIEW = "page_view"
        const val SOURCE_EDIT_WORK = 0
        const val SOURCE_PREVIEW_WORK = 1

        fun show(fragmentManager: FragmentManager?, story: Story?, source : Int) {
            if (fragmentManager != null && story != null) {
                val ft = fragmentManager.beginTransaction()
                val prev = fragmentManager.findFragmentByTag("dialog")
                if (prev != null) {
                    ft.remove(prev)
                }
                ft.addToBackStack(null)
                val bundle = Bundle()
                var pageViews = story.hits
                var storyTitle = story.title
                // When the story has a serialisation, its title, hits and cover replace the
                // story's own values.
                if (story.serialisation != null) {
                    storyTitle = story.serialisation?.title
                    pageViews = story.serialisation.hits
                }
                var shareTitle = "我写的《${storyTitle}》等你打Call！"
                var shareDesc = "来河豚看我的小说，一分钟上瘾，一整天惦记。"

                // The inclusive range selects the alternate wording: hits of 5 or 499 use it,
                // while 4 or 500 keep the default title and description.
                if (pageViews in 5..499) {
                    shareTitle = "读我的《${storyTitle}》还有红包领！"
                    shareDesc = "快给我打call，助我成为河豚签约作者！"
                }

                var cover = story.cover
                if (story.serialisation != null) {
                    cover = story.serialisation?.cover
                }
                bundle.putString(KEY_TITLE, shareTitle)
                bundle.putString(KEY_URL, story.url)
                bundle.putString(KEY_DESC, shareDesc)
                bundle.putString(KEY_COVER_URL, cover)
                bundle.putInt(KEY_PAGEVIEW, pageViews)
                bundle.putInt(KEY_SOURCE, source)
                bundle.putString(KEY_STORY_TITLE, storyTitle)


                val fragment = FullScreenShareDialog()
                fragment.arguments = bundle
                try {
                    fragment.show(ft, "dialog")
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When arguments is null, every field here becomes null and replaces the initializer's
        // value. The second argument of each call is used only when its key is missing or holds
        // null.
        mTitle = arguments?.getString(KEY_TITLE, "河豚小说")
        mUrl = arguments?.getString(KEY_URL, "")
        mDesc = arguments?.getString(KEY_DESC, "https://www.novel-app.example/dudianer/?distributor=dudianer_app")
        mCover = arguments?.getString(KEY_COVER_URL, "https://static.novel-app.example/img/dudian/ic_download_banner_logo.png")
        mSource = arguments?.getInt(KEY_SOURCE, -1)
        mPageView = arguments?.getInt(KEY_PAGEVIEW, 0)
        mStoryTitle = arguments?.getString(KEY_STORY_TITLE, "")
    }

    /**
     * The window size is set to MATCH_PARENT in onStart, after the dialog window exists, and this
     * makes the sheet fill the screen.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.blur_share_dialog, container, false)

        val window = dialog?.window
        if (window != null) {
            // A transparent background and zero dim leave only the inflated layout visible over
            // the screen behind it.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setDimAmount(0F)
        }

        contentView.findViewById<AppCompatImageView>(R.id.btn_close).setOnClickListener { dismissAllowingStateLoss() }
        val listener = View.OnClickListener { v ->
            when (v.id) {
                R.id.btn_share_wechat -> shareTo("Wechat")
                R.id.btn_share_moment ->shareTo("WechatMoments")
                R.id.btn_share_weibo -> shareTo("SinaWeibo")
                R.id.btn_share_qq -> shareTo("QQ")
                R.id.btn_share_qzone -> shareTo("q_zone")
                R.id.btn_copy_link -> ShareHelper.copyLink(activity, mUrl)
            }

            // This runs after every branch, so each button, copy link included, closes the sheet
            // once its action has started.
            dismissAllowingStateLoss()
        }
        contentView.findViewById<ImageView>(R.id.btn_share_qq).setOnClickListener(listener)
        contentView.findViewById<ImageView>(R.id.btn_share_qzone).setOnClickListener(listener)
        contentView.findViewById<ImageView>(R.id.btn_share_wechat).setOnClickListener(listener)
        contentView.findViewById<ImageView>(R.id.btn_share_moment).setOnClickListener(listener)
        contentView.findViewById<ImageView>(R.id.btn_share_weibo).setOnClickListener(listener)
        contentView.findViewById<ImageView>(R.id.btn_copy_link).setOnClickListener(listener)

        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val strPageView = mPageView.toString()
        val span = SpannableStringBuilder("${strPageView}点击")
        // Both spans cover only the digits. For example, a count of 120 gives spans over indices 0
        // to 3, so the trailing label keeps the view's own size and style.
        val absoluteSizeSpan = AbsoluteSizeSpan(ConvertUtils.sp2px(30F)) //统计数字
        val styleSpan = StyleSpan(Typeface.BOLD) // 统计数字
        span.setSpan(absoluteSizeSpan, 0, strPageView.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        span.setSpan(styleSpan, 0, strPageView.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val tvPageView = view.findViewById<AppCompatTextView>(R.id.tv_pageview)
        tvPageView.setText(span)

        if (mPageView == null) {
            mPageView = 0
        }
        // mPageView is reset to 0 when it is null, so the non-null assertion here cannot throw.
        view.findViewById<CircularProgressView>(R.id.circle_progress).updateProgress(mPageView!!, true)
    }

    private fun shareTo(type : String?) {
        // The channel name is appended as a share query parameter, so a URL ending in path becomes
        // path?share=QQ. mUrl itself is changed, so a second call would append the parameter
        // again.
        if (!TextUtils.isEmpty(mUrl)) {
            val builder = StringBuilder()
            mUrl = builder.append(mUrl).append("?share=").append(type).toString()
        }

        // Only the Weibo share replaces mDesc with a sentence built around mStoryTitle; other
        // channels keep the description from the arguments.
        if (TextUtils.equals(type, "SinaWeibo")) {
            val str = "最近在@河豚小说 上发现《"
            val tail = "》超好看，和我一起来看吧，完整内容戳："
            mDesc = StringBuilder(str).append(mStoryTitle).append(tail).toString()
        }
        ShareHelper.shareWebPage(activity, mTitle, mUrl, mCover, mDesc, type, mStoryTitle, object: UMShareListener{
            // Only a successful share logs an event, and only while the fragment still has a
            // context. Cancel, error and start are ignored.
            override fun onResult(media: SHARE_MEDIA?) {
                if (context != null) {
                    if (mSource != null && mSource == SOURCE_EDIT_WORK) {
                        MobclickAgent.onEvent(context, "workedit_share")
                    } else if (mSource != null && mSource == SOURCE_PREVIEW_WORK) {
                        MobclickAgent.onEvent(context, "work_infor_share")
                    }
                }

            }

            override fun onCancel(media: SHARE_MEDIA?) {

            }

            override fun onError(media: SHARE_MEDIA?, error: Throwable?) {

            }

            override fun onStart(media: SHARE_MEDIA?) {

            }
        })
    }
}
