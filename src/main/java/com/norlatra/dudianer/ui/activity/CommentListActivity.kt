/*
 * Hosts a CommentListFragment under a toolbar titled "评论", passing it the intent extras, which
 * Launcher.start fills with chat_id. initImmersionBar styles the system bars only when immersion
 * is enabled, adding toolbar styling only when initToolbar returns a visible toolbar, and it
 * prints and drops any exception.
 */
package com.norlatra.dudianer.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.norlatra.common.bar.ImmersionBar
import com.norlatra.common.util.ActivityUtils
import com.norlatra.common.util.FragmentUtils
import com.norlatra.dudianer.R
import com.norlatra.dudianer.ui.base.BaseActivity
import com.norlatra.dudianer.ui.base.BaseFragment
import com.norlatra.dudianer.ui.fragment.CommentListFragment

class CommentListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        setDefaultBackNavigation()
        toolbar?.title = "评论"
        // The fragment receives the whole extras bundle, so chat_id reaches it unchanged.
        val fragment = BaseFragment.newInstance(CommentListFragment::class.java, intent.extras)
        FragmentUtils.replaceFragment(supportFragmentManager, fragment, R.id.content, false)
    }

    /**
     * StatusBar init
     */
    override fun initImmersionBar() {
        try {
            if (isImmersionEnabled()) {
                // A first init always runs when immersion is on. The toolbar-specific styling
                // re-inits only for a toolbar that initToolbar returns.
                immersionBar = ImmersionBar.with(this)
                immersionBar.navigationBarWithKitkatEnable(false)
                        .init()
                if (initToolbar() != null) {
                    // The toolbar is styled only when it is shown.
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
            // A failure here only prints, so the screen keeps its default bars instead of
            // crashing.
            t.printStackTrace()
        }
    }

    companion object Launcher {
        /**
         * With a null activity nothing starts. Otherwise chat_id is the only extra, and the list
         * opens with the forward enter and exit animations.
         */
        fun start(activity: Activity?, chatId: Int) {
            activity?.let {
                val extras = Bundle()
                extras.putInt("chat_id", chatId)
                ActivityUtils.startActivity(extras, it,
                        CommentListActivity::class.java,
                        R.anim.activity_forward_enter, R.anim.activity_forward_exit)
            }
        }
    }
}
