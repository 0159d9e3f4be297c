/*
 * Shows three message lists, notices, comments and likes, as tabs over a ViewPager, opening on the
 * tab given by the "news_type_id" extra. Both onCreate and onNewIntent validate that index before
 * use; onNewIntent also switches tabs and refreshes the matching list. Titles and fragments are
 * built together in matching order, so a page index selects the same entry in both.
 */
package com.norlatra.dudianer.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.ViewGroup

import com.norlatra.common.util.PreferencesUtil
import com.norlatra.dudianer.R
import com.norlatra.dudianer.model.bean.News
import com.norlatra.dudianer.ui.adapter.BaseDividerAdapter
import com.norlatra.dudianer.ui.adapter.NewsAdapter
import com.norlatra.dudianer.ui.adapter.NotificationAdapter
import com.norlatra.dudianer.ui.base.BaseActivity
import com.norlatra.dudianer.ui.base.BaseFragment
import com.norlatra.dudianer.ui.fragment.NewsFragment

import com.norlatra.tablayout.SlidingTabLayout

class NewsActivity : BaseActivity() {

    private val titles = ArrayList<String>(3)

    private val fragments = ArrayList<BaseFragment>(3)

    private val message_viewpager: ViewPager get() = findViewById(R.id.message_viewpager)
    private val message_tab: SlidingTabLayout get() = findViewById(R.id.message_tab)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent == null) {
            finish()
            return
        }
        // The extra defaults to 0, the notice tab; -1 or a value above 2 closes the screen before
        // any layout is set.
        val page = intent.getIntExtra("news_type_id", 0)
        if (page == -1 || page > 2) {
            finish()
            return
        }

        setContentView(R.layout.activity_news)
        setDefaultBackNavigation()
        toolbar!!.title = "消息"

        initTabs()
        message_viewpager.adapter = NewsPagerAdapter(supportFragmentManager)
        message_tab.setViewPager(message_viewpager)
        message_viewpager.currentItem = page

        // Clears the stored push type once the message screen has opened.
        PreferencesUtil.put("key_push_type", "")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val page = intent?.getIntExtra("news_type_id", 0)
        // A missing intent or invalid index leaves the current tab unchanged rather than closing
        // the screen.
        if (page == null || page == -1 || page > 2) {
            return
        }
        message_viewpager.currentItem = page
        (fragments[page] as NewsFragment<*>).onRefresh()
    }

    private fun initTabs() {
        // The size check keeps a second call from appending duplicate titles and fragments.
        if (titles.size == 0) {
            titles.add("通知")
            titles.add("评论")
            titles.add("点赞")

            var bundle = Bundle()
            bundle.putInt("type", NewsFragment.NEWS_TYPE)
            // Each tab is the same fragment class told its type by the "type" argument; only the
            // adapter set on it differs.
            val noticeFragment = BaseFragment.newInstance(NewsFragment::class.java, bundle) as NewsFragment<BaseDividerAdapter<News>>
            noticeFragment.setListAdapter(NewsAdapter())

            bundle = Bundle()
            bundle.putInt("type", NewsFragment.COMMENT_TYPE)
            val commentFragment = BaseFragment.newInstance(NewsFragment::class.java, bundle) as NewsFragment<BaseDividerAdapter<News>>
            // The comment and like tabs both use NotificationAdapter, told apart by the 1 or 2
            // passed in.
            commentFragment.setListAdapter(NotificationAdapter(1))

            bundle = Bundle()
            bundle.putInt("type", NewsFragment.PRAISE_TYPE)
            val likeFragment = BaseFragment.newInstance(NewsFragment::class.java, bundle) as NewsFragment<BaseDividerAdapter<News>>
            likeFragment.setListAdapter(NotificationAdapter(2))
            fragments.add(noticeFragment)
            fragments.add(commentFragment)
            fragments.add(likeFragment)
        }
    }

    inner class NewsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Left empty so pages moving off screen keep their fragments attached instead of being
         * detached, which keeps each list's state.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {}

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }
}
