/*
 * Hosts the story editor: it loads a story named by the launching intent, shows an editing
 * fragment, and offers preview, publishing and draft saving. onCreate shows a loading dialog and
 * loads the story asynchronously. On success it stores the story and puts EditStoryFragment into
 * R.id.content; on failure it finishes. The fragment reports word counts through
 * onWordCountChanged, which drives the toolbar colours and the story's word_count. Preview stacks
 * PreviewFragment over the editor and swaps toolbar views; back undoes that, or else finishes or
 * saves a draft.
 */
package com.norlatra.dudianer.ui.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.norlatra.common.util.KeyboardUtils
import com.norlatra.common.util.FragmentUtils
import com.norlatra.common.util.StringUtils
import com.norlatra.dudianer.R
import com.norlatra.dudianer.helper.AppHelper
import com.norlatra.dudianer.helper.LoadingDialog
import com.norlatra.dudianer.model.api.APIError
import com.norlatra.dudianer.model.bean.Story
import com.norlatra.dudianer.model.story.StoryChecks
import com.norlatra.dudianer.model.story.StoryHelper
import com.norlatra.dudianer.ui.base.BaseActivity
import com.norlatra.dudianer.ui.fragment.EditStoryFragment
import com.norlatra.dudianer.ui.fragment.PreviewFragment
import com.norlatra.dudianer.ui.view.dialog.FullScreenShareDialog
import com.umeng.analytics.MobclickAgent

class EditStoryActivity : BaseActivity(), EditStoryFragment.OnWordCountChangeListener {

    /**
     * Stays null until the story loads, so every action below checks it first.
     */
    var fragment: EditStoryFragment? = null
    /**
     * Only onWordCountChanged writes this; it stays 0 until the fragment reports a count, which
     * keeps preview blocked.
     */
    var wordCount: Int = 0
        private set
    var story: Story? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        setDefaultBackNavigation()

        LoadingDialog.showLoading(this, "正在加载")
        StoryHelper.loadStoryFromIntent(this, object : StoryHelper.StoryCallback {
            override fun onStoryLoaded(story: Story?) {
                // isDestroyed exists only from API 17, so older devices skip the check; the early
                // return also leaves the loading dialog undismissed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed)
                    return
                LoadingDialog.dismissLoading()

                if (story != null) {
                    this@EditStoryActivity.story = story
                    fragment = EditStoryFragment()
                    // The last argument is false; the same helper is called with an extra true
                    // when preview is added.
                    FragmentUtils.replaceFragment(supportFragmentManager, fragment!!, R.id.content, false)
                } else {
                    AppHelper.showToast("加载失败")
                    finish()
                }
            }

            override fun onStoryFailed(error: Throwable?) {
                LoadingDialog.dismissLoading()
                AppHelper.showToast("加载失败")
                finish()
            }
        })

        // Only an empty story is blocked from preview here; the colour change in
        // updateButtonColors is visual only.
        findViewById<View>(R.id.btn_preview).setOnClickListener {
            if (wordCount == 0) {
                AppHelper.showWarningToast("写点什么再预览吧")
            } else {
                enterPreviewMode()
            }
        }

        findViewById<View>(R.id.btn_next).setOnClickListener {
            // The analytics event is sent on every tap, even when the fragment is null and nothing
            // else happens.
            MobclickAgent.onEvent(this@EditStoryActivity, "publish")

            if (fragment != null) {
                // Publishing uses the fragment's story object, not the activity's story field.
                if (hasEnoughMessages(fragment!!.story)) {
                    StoryHelper.uploadStory(fragment!!.story, StoryHelper.publishedStatus, object : StoryHelper.StoryCallback {
                        override fun onStoryLoaded(story: Story?) {
                            AppHelper.showSuccessToast("发布成功，去“最新放毒”里看看吧")
                            val bundle = Bundle()
                            bundle.putBoolean("show_share_dialog", true)
                            // The flag is handed to StoryDetailActivity so it can open a share
                            // dialog for the new story.
                            StoryHelper.startActivityWithBundle(story, StoryDetailActivity::class.java, bundle)
                            finish()
                        }

                        override fun onStoryFailed(error: Throwable?) {
                            // Shows the server's user message when it has non-blank text,
                            // otherwise a generic failure toast.
                            if (error is APIError && !StringUtils.isTrimEmpty(error.errorUserMsg)) {
                                AppHelper.showToast(error.errorUserMsg)
                            } else {
                                AppHelper.showToast("发布失败")
                            }
                        }
                    })
                } else {
                    AppHelper.showWarningToast("请至少输入20句对话")
                }
            }

        }

        findViewById<View>(R.id.tv_back_desc).setOnClickListener { onBackPressed() }
    }

    /**
     * Removes the fragment's insert holder first, then counts messages; for example, 19 messages
     * gives false and 20 gives true, and a null story is always false.
     */
    private fun hasEnoughMessages(story: Story?): Boolean {
        if (story != null) {
            if (fragment != null) {
                fragment!!.removeInsertHolder()
            }
            return story.messages.size >= 20
        }
        return false
    }

    override fun shouldUseHelper(): Boolean {
        return false
    }

    /**
     * Called by the fragment. It shows the count with a unit suffix and greys the buttons when the
     * count is 0. It also copies the count into the loaded story.
     */
    override fun onWordCountChanged(count: Int) {
        (findViewById<View>(R.id.tv_word_count) as AppCompatTextView).setText(count.toString() + "字")
        wordCount = count
        updateButtonColors(wordCount == 0)

        if (story != null) {
            story?.word_count = wordCount
        }
    }

    /**
     * Changes only text colours; it does not disable clicks, and the publish button never checks
     * the word count.
     */
    private fun updateButtonColors(disabled: Boolean) {
        if (disabled) {
            (findViewById<View>(R.id.btn_preview) as AppCompatTextView).setTextColor(Color.parseColor("#b2441d00"))
            (findViewById<View>(R.id.tv_word_count) as AppCompatTextView).setTextColor(Color.parseColor("#b2441d00"))
            (findViewById<View>(R.id.btn_next) as AppCompatTextView).setTextColor(Color.parseColor("#b2441d00"))
        } else {
            (findViewById<View>(R.id.btn_preview) as AppCompatTextView).setTextColor(Color.parseColor("#441d00"))
            (findViewById<View>(R.id.tv_word_count) as AppCompatTextView).setTextColor(Color.parseColor("#441d00"))
            (findViewById<View>(R.id.btn_next) as AppCompatTextView).setTextColor(Color.parseColor("#441d00"))
        }
    }

    /**
     * The fragment's own back handling runs on every press, before the decision below.
     */
    override fun onBackPressed() {
        KeyboardUtils.hideSoftInput(this)
        if (fragment != null) fragment!!.onBackPressed()

        // A back-stack entry here means preview is showing, so the toolbar is restored to the
        // reverse of enterPreviewMode and preview is popped.
        if (supportFragmentManager.backStackEntryCount > 0) {
            findViewById<View>(R.id.btn_preview).visibility = View.VISIBLE
            findViewById<View>(R.id.btn_next).visibility = View.VISIBLE
            findViewById<View>(R.id.tv_back_desc).visibility = View.VISIBLE
            findViewById<View>(R.id.tv_word_count).visibility = View.VISIBLE
            findViewById<View>(R.id.tv_work_title).visibility = View.GONE
            findViewById<View>(R.id.btn_share).visibility = View.GONE
            supportFragmentManager.popBackStack()
        } else if (StoryChecks.isEmptyStory(if (fragment != null) fragment!!.story else null)) {
            finish()
        } else {
            saveDraft()
        }
    }

    /**
     * Uploads with the default (unpublished) status and finishes whether or not it succeeds. With
     * a null fragment it does nothing, so the activity stays open.
     */
    private fun saveDraft() {
        if (fragment != null) {
            StoryHelper.uploadStory(fragment!!.story, StoryHelper.defaultStatus, object : StoryHelper.StoryCallback {
                override fun onStoryLoaded(story: Story?) {
                    finish()
                }

                override fun onStoryFailed(error: Throwable?) {
                    AppHelper.showToast("保存失败")
                    finish()
                }
            })
        }

    }

    private fun enterPreviewMode() {
        KeyboardUtils.hideSoftInput(this)
        if (fragment != null) {
            fragment!!.removeInsertHolder()
        }
        findViewById<View>(R.id.btn_preview).visibility = View.GONE
        findViewById<View>(R.id.btn_next).visibility = View.GONE
        findViewById<View>(R.id.tv_back_desc).visibility = View.GONE
        findViewById<View>(R.id.tv_word_count).visibility = View.GONE

        findViewById<View>(R.id.tv_work_title).visibility = View.VISIBLE
        findViewById<View>(R.id.btn_share).visibility = View.VISIBLE
        // Replaces any earlier listener each time preview opens; sharing uses the activity's story
        // field, which may be a different object from fragment.story.
        findViewById<View>(R.id.btn_share).setOnClickListener {
            if (fragment != null && story != null) {
                FullScreenShareDialog.show(supportFragmentManager, story, FullScreenShareDialog.SOURCE_PREVIEW_WORK)
            }
        }

        val story = fragment?.story

        // update title
        if (story != null && story.title != null) {
            (findViewById<View>(R.id.tv_work_title) as AppCompatTextView).setText(story.title)
        }

        val bundle = Bundle()

        val previewFragment = PreviewFragment()
        // The preview gets an empty arguments bundle.
        previewFragment.arguments = bundle

        // Adds the preview on top of the editor instead of replacing it, so back can return to the
        // unchanged editor.
        FragmentUtils.addFragment(supportFragmentManager, previewFragment, R.id.content, false, true)
    }
}
