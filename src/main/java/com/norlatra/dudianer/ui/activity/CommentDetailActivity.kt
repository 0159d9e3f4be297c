/*
 * Shows one comment in a header above a CommentDetailFragment, which gets the same intent extras.
 * Launcher.start packs chat_id and comment_parent_id. onCreate reads them, binds the header views
 * and asks ApiClient for that comment. When the reply arrives and the activity still exists, the
 * header is filled in. The like control then flips the comment's liked flag and count locally
 * before sending like or unlike, with refreshLikeState redrawing both. The avatar opens the
 * author's page in WebActivity, and initImmersionBar styles the system bars around a visible
 * toolbar.
 */
package com.norlatra.dudianer.ui.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.norlatra.common.ActivityStack
import com.norlatra.common.bar.ImmersionBar
import com.norlatra.common.util.ActivityUtils
import com.norlatra.common.util.FragmentUtils
import com.norlatra.common.util.ToastUtils
import com.norlatra.common.widget.RoundTextView
import com.norlatra.dudianer.R
import com.norlatra.dudianer.app.account.AccountManager
import com.norlatra.dudianer.util.NumberFormatter
import com.norlatra.dudianer.model.api.ApiClient
import com.norlatra.dudianer.model.api.ApiCallback
import com.norlatra.dudianer.model.bean.Comment
import com.norlatra.dudianer.model.image.ImageLoader
import com.norlatra.dudianer.ui.base.BaseActivity
import com.norlatra.dudianer.ui.base.BaseFragment
import com.norlatra.dudianer.ui.fragment.CommentDetailFragment
import com.norlatra.dudianer.ui.widget.BezelImageView
import okhttp3.ResponseBody
import retrofit2.Call

class CommentDetailActivity : BaseActivity() {
    /**
     * Both IDs come from the launching intent's extras, as written by Launcher.start.
     */
    private var chatId: Int = 0
    private var parentId: Int = 0

    /**
     * The header views are nullable fields filled in onCreate, because the network callback reads
     * them later.
     */
    var avatarView: ImageView? = null
    var nameView: TextView? = null
    var timeView: TextView? = null
    var contentView: TextView? = null

    var likeCountView: TextView? = null

    var likeIconView: ImageView? = null

    var commentHeader: View? = null
    var likeViewRoot: View? = null

    var tvHostLabel: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.actvity_comment_detail)
        setDefaultBackNavigation()
        toolbar?.title = "评论详情"
        avatarView = findViewById<BezelImageView>(R.id.iv_avatar)
        nameView = findViewById(R.id.tv_user_name)
        timeView = findViewById(R.id.tv_comment_time)
        contentView = findViewById(R.id.tv_comment_content)
        likeCountView = findViewById(R.id.tv_like_count)
        likeIconView = findViewById(R.id.iv_like)
        commentHeader = findViewById<RelativeLayout>(R.id.main_comment_root)
        likeViewRoot = findViewById<LinearLayout>(R.id.like_root)
        tvHostLabel = findViewById<RoundTextView>(R.id.tv_author_main_label)
        // The extras bundle must be present, or the !! throws here. A missing key reads as 0.
        chatId = intent.getExtras()!!.getInt("chat_id")
        parentId = intent.getExtras()!!.getInt("comment_parent_id")
        // The request is asynchronous, so its callback can arrive after the screen has gone; that
        // is why the destroyed check comes first.
        ApiClient.getInstance().apiService.getComment(chatId, parentId).enqueue(object : ApiCallback<Comment>() {
            override fun onSuccess(call: Call<Comment>?, data: Comment?) {
                if (data != null) {
                    // isDestroyed exists only from API 17 (JELLY_BEAN_MR1). On older devices the
                    // check is skipped and the header is always bound.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                            && isDestroyed) {
                        // destroyed
                    } else {
                        // The avatar field gates the whole header binding, including the click
                        // listeners.
                        if (null != avatarView) {
                            ImageLoader.with(avatarView!!).load(data.user?.avatar).into(avatarView!!)
                            nameView?.text = data.user?.name
                            timeView?.text = data.createdFormated
                            contentView?.text = data.content
                            // The header stays in its layout state until a comment has arrived,
                            // and is shown here.
                            commentHeader?.visibility = View.VISIBLE
                            if (data.isLiked) {
                                likeIconView?.setImageResource(R.drawable.ic_like_pressed)
                            } else {
                                likeIconView?.setImageResource(R.drawable.ic_like_normal)
                            }
                            if (data.isHost) {
                                tvHostLabel?.visibility = View.VISIBLE
                            } else {
                                tvHostLabel?.visibility = View.GONE
                            }
                            // Shows the like count through NumberFormatter and sets the same icon
                            // the branch above just chose.
                            refreshLikeState(data, likeIconView, likeCountView)
                            likeViewRoot?.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // A guest gets the Chinese "please log in before liking" toast
                                    // and is sent to LoginActivity, started from the current top
                                    // activity.
                                    if (!AccountManager.getInstance().isLoggedIn()) {
                                        ToastUtils.showShort("请登陆后再点赞")
                                        ActivityUtils.startActivity(ActivityStack.getInstance().currentActivity(),
                                                LoginActivity::class.java, R.anim.activity_forward_enter, R.anim.activity_forward_exit)
                                    } else {
                                        // The flag and count change at once, before the request
                                        // returns. For example, liked with 5 becomes unliked with
                                        // 4, and the redraw below shows 4 right away.
                                        if (data.isLiked) {
                                            data.isLiked = false
                                            data.likeCount--
                                            ApiClient.getInstance().apiService.unlikeComment(data.id).enqueue(object : ApiCallback<ResponseBody>() {
                                                // Inside these callbacks, data is the response body,
                                                // which shadows the comment; the body is not read.
                                                override fun onSuccess(call: Call<ResponseBody>?, data: ResponseBody?) {
                                                }
                                            });
                                        } else {
                                            data.isLiked = true
                                            data.likeCount++
                                            ApiClient.getInstance().apiService.likeComment(data.id).enqueue(object : ApiCallback<ResponseBody>() {
                                                override fun onSuccess(call: Call<ResponseBody>?, data: ResponseBody?) {
                                                }
                                            });
                                        }
                                        refreshLikeState(data, likeIconView, likeCountView)
                                    }
                                }
                            })
                            // The author's page URL is built from data.user.id and opened from the
                            // current top activity.
                            avatarView?.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    WebActivity.startWithUrl(ActivityStack.getInstance().currentActivity(),
                                            "https://www.readerapp.example/reader/user/${data.user.id}")
                                }
                            })
                        }
                    }
                }
            }
        })
        // The fragment receives the whole extras bundle, so it sees the same chat_id and
        // comment_parent_id.
        val fragment = BaseFragment.newInstance(CommentDetailFragment::class.java, intent.extras)
        FragmentUtils.replaceFragment(supportFragmentManager, fragment, R.id.content, false)
    }

    override fun shouldUseHelper(): Boolean {
        return false
    }

    /**
     * StatusBar init
     */
    override fun initImmersionBar() {
        // Any exception during bar setup is printed and dropped, so a failure leaves the default
        // bars rather than closing the screen.
        try {
            if (isImmersionEnabled()) {
                // A first init runs with the KitKat navigation bar option off. The toolbar styling
                // below runs a second init only when initToolbar returns a toolbar.
                immersionBar = ImmersionBar.with(this)
                immersionBar.navigationBarWithKitkatEnable(false)
                        .init()
                if (initToolbar() != null) {
                    // The toolbar is styled as a title bar only when it is shown.
                    if (View.VISIBLE == toolbar.getVisibility()) {
                        immersionBar.titleBar(toolbar)
                                .fitsSystemWindows(false)
                                .navigationBarColor(R.color.textColorPrimary)
                                .statusBarDarkFont(true)
                                .flymeOSStatusBarFontColor(R.color.textColorPrimary)
                                .statusBarColor(R.color.colorPrimaryDark)
                                .init()
                    }
                }
            }
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    /**
     * Does nothing unless the comment and both views exist. It picks the pressed or normal icon
     * from isLiked and writes likeCount through NumberFormatter.
     */
    private fun refreshLikeState(data: Comment?, view: ImageView?, textView: TextView?) {
        if (null != data && null != view && null != textView) {
            if (data.isLiked) {
                view.setImageResource(R.drawable.ic_like_pressed)
            } else {
                view.setImageResource(R.drawable.ic_like_normal)
            }
            textView.text = NumberFormatter.format(data.likeCount)
        }
    }

    companion object Launcher {
        /**
         * With a null activity nothing starts. Otherwise both IDs go into the extras that onCreate
         * later requires, and the screen opens with the forward animations.
         */
        fun start(activity: Activity?, chatId: Int, parentId: Int) {
            activity?.let {
                val extras = Bundle()
                extras.putInt("chat_id", chatId)
                extras.putInt("comment_parent_id", parentId)
                ActivityUtils.startActivity(extras, it,
                        CommentDetailActivity::class.java,
                        R.anim.activity_forward_enter, R.anim.activity_forward_exit)
            }
        }
    }

}
