/*
 * Builds a shareable long image of a story and lets the user save or share it. The activity
 * receives a Story through a parcel extra, fills the layout's message list, titles and three cover
 * images, then shows a loading dialog. Each image-load result and an initial post call the same
 * 300 ms debounce, so the scroll view is turned into an image file shortly after the last layout
 * change. The resulting path, held in shareFilePath, gates every button in onClick. Each share
 * started through the share listener reports the chosen channel to the API.
 */
package com.norlatra.dudianer.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.norlatra.common.util.ToastUtils
import com.norlatra.common.widget.RoundedImageView
import com.norlatra.dudianer.R
import com.norlatra.dudianer.helper.LoadingDialog
import com.norlatra.dudianer.helper.ScreenshotSaver
import com.norlatra.dudianer.helper.ShareHelper
import com.norlatra.dudianer.model.api.ApiCallback
import com.norlatra.dudianer.model.api.ApiClient
import com.norlatra.dudianer.model.bean.Story
import com.norlatra.dudianer.model.image.ImageLoader
import com.norlatra.dudianer.model.jsbridge.JsBridge
import com.norlatra.dudianer.ui.base.BaseActivity
import com.norlatra.dudianer.ui.view.MessageLinearLayout
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import retrofit2.Call

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import org.parceler.Parcels

/**
 * 长图分享
 */
class LongImageActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Wraps the Story with Parceler under "story_data", the same key onCreate unwraps, so the
         * two must stay in sync.
         */
        fun launch(rawData: Story, context: Context) {
            val intent = Intent(context, LongImageActivity::class.java)
            intent.putExtra("story_data", Parcels.wrap(rawData))
            context.startActivity(intent)
        }
    }

    override fun shouldUseHelper(): Boolean {
        return false
    }

    lateinit var story: Story
    var shareContentRoot: ViewGroup? = null
    val handler = Handler()
    /**
     * Starts empty, so onClick refuses to act until generateTask stores a non-empty path.
     */
    var shareFilePath: String? = ""

    /**
     * Only onStart does anything: each share that starts posts a form whose "channel" field is the
     * platform code JsBridge maps from the media, keyed by the story id; the response body is
     * ignored.
     */
    private val shareListener = object : UMShareListener {

        override fun onResult(share_media: SHARE_MEDIA) {}

        override fun onCancel(share_media: SHARE_MEDIA) {}

        override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {}

        override fun onStart(media: SHARE_MEDIA) {
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("channel", JsBridge.getSharePlatformCode(media).toString())
                .build()
            ApiClient.getInstance().apiService
                .shareChat(story.id, body)
                .enqueue(object : ApiCallback<ResponseBody>() {
                    override fun onSuccess(call: Call<ResponseBody>, response: ResponseBody) {

                    }

                })
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.long_image_layout)
        // Throws if the activity is started without extras; launch always supplies them.
        story = Parcels.unwrap<Story>(intent.extras!!.getParcelable<Parcelable>("story_data"))
        val messageLayout = findViewById<MessageLinearLayout>(R.id.content_root)
        messageLayout.bindMessages(story.messages, story.roles)

        findViewById<TextView>(R.id.tv_title).text = story.title
        findViewById<TextView>(R.id.tv_author).text = "作者:" + story.author?.name
        findViewById<TextView>(R.id.tv_bottom_title).text = "看完整《${story.title}》"

        // With a series title, the series name becomes the main title, the story title moves to
        // the subtitle, and the title's top margin is cleared; otherwise the story title stays and
        // the subtitle ends up hidden.
        val serialisation = story.serialisation
        if (serialisation != null && !TextUtils.isEmpty(serialisation.title)) {
            findViewById<TextView>(R.id.tv_title).text = "《${serialisation.title}》"
            findViewById<TextView>(R.id.tv_subtitle).text = story.title
            findViewById<TextView>(R.id.tv_subtitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_bottom_title).text = "看完整《${serialisation.title}》"
            val params = findViewById<TextView>(R.id.tv_title).layoutParams
            if (params is RelativeLayout.LayoutParams) {
                params.topMargin = 0
            }
        } else {
            findViewById<TextView>(R.id.tv_subtitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_subtitle).visibility = View.GONE
        }

        setDefaultBackNavigation()
        toolbar?.title = "分享图片"
        // Generation reads this field, so it must be set before any scheduled task can run.
        shareContentRoot = findViewById<ScrollView>(R.id.share_content_root)

        // Each of the three cover loads reschedules generation on both success and failure, so a
        // missing cover still ends in an image, just without that picture; returning false lets
        // Glide still set the drawable or error on the view.
        ImageLoader.with(this)
            .load(story.cover)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    handler.removeCallbacks(generateTask)
                    handler.postDelayed(generateTask, 300)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    handler.removeCallbacks(generateTask)
                    handler.postDelayed(generateTask, 300)
                    return false
                }
            })
            .into(findViewById<ImageView>(R.id.iv_cover_bg))

        ImageLoader.with(this)
            .load(story.cover)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    scheduleGeneration()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    scheduleGeneration()
                    return false
                }
            })
            .into(findViewById<RoundedImageView>(R.id.iv_cover))

        ImageLoader.with(this)
            .load(story.cover)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    scheduleGeneration()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    scheduleGeneration()
                    return false
                }
            })
            .into(findViewById<ImageView>(R.id.iv_bottom_bg))

        // The dialog stays up until the screenshot callback or onResume dismisses it.
        LoadingDialog.showLoadingWithCancel(true)

        // Posting to the scroll view waits for its first layout pass, so an image is produced even
        // if no cover callback ever arrives.
        findViewById<ScrollView>(R.id.share_content_root).post({ scheduleGeneration() })

        findViewById<ImageView>(R.id.btn_save_img).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_share_qq).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_share_qzone).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_share_wechat).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_share_moment).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_share_weibo).setOnClickListener(this)
    }

    /**
     * Debounces generation: each call cancels any pending run and restarts the 300 ms wait. If the
     * post fires at 0 ms and covers load at 100, 150 and 200 ms, generation runs once at 500 ms;
     * events more than 300 ms apart cause a second run that overwrites shareFilePath.
     */
    fun scheduleGeneration() {
        handler.removeCallbacks(generateTask)
        handler.postDelayed(generateTask, 300)
    }

    /**
     * Declared as a property initialized during construction, so it already exists when onCreate's
     * callbacks reference it.
     */
    val generateTask = Runnable {
        val root = shareContentRoot
        if (root != null) {
            ScreenshotSaver.saveViewAsImage(
                root,
                story.title,
                object : ScreenshotSaver.SaveCallback {
                    // An empty or null path means the screenshot failed; the user is told and the
                    // screen closes, since no button could work without a file.
                    override fun onImageSaved(filePath: String?) {
                        shareFilePath = filePath
                        LoadingDialog.dismissLoading()
                        if (TextUtils.isEmpty(filePath)) {
                            ToastUtils.showShort("生成失败")
                            finish()
                            return
                        }
                    }
                })
        }
    }

    override fun onClick(v: View?) {
        // Guards all buttons, including clicks made while generation is still pending.
        if (TextUtils.isEmpty(shareFilePath)) {
            ToastUtils.showShort("生成失败")
            return
        } else if (v?.id == R.id.btn_save_img) {
            // Saving here only reports the path that generation already wrote.
            ToastUtils.showLong("保存到$shareFilePath")
        } else if (v?.id == R.id.btn_share_wechat) {
            // The platform name string is passed to ShareHelper together with the listener that
            // reports the share.
            ShareHelper.shareImage(this, shareFilePath, "Wechat", shareListener)
        } else if (v?.id == R.id.btn_share_moment) {
            ShareHelper.shareImage(this, shareFilePath, "WechatMoments", shareListener)
        } else if (v?.id == R.id.btn_share_weibo) {
            ShareHelper.shareImage(this, shareFilePath, "SinaWeibo", shareListener)
        } else if (v?.id == R.id.btn_share_qq) {
            ShareHelper.shareImage(this, shareFilePath, "QQ", shareListener)
        } else if (v?.id == R.id.btn_share_qzone) {
            ShareHelper.shareImage(this, shareFilePath, "q_zone", shareListener)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending generateTask so it cannot run after the views are gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // Closes a dialog still showing once a file exists, for example on returning to the
        // screen.
        if (!TextUtils.isEmpty(shareFilePath) && LoadingDialog.isLoadingShowing()) {
            LoadingDialog.dismissLoading()
        }
    }

}
