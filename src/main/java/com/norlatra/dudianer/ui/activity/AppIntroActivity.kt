/*
 * Shows a full-screen intro with no title bar: three AppIntroCommonFragment pages in an
 * AppIntroViewPager, with a PageIndicator in its own container. onCreate fills the fragments list,
 * and IntroPagerAdapter serves pages from it by index. onPostCreate then moves to the page saved
 * through onSaveInstanceState and onRestoreInstanceState, and builds the indicator from the list
 * size. PageChangeListener keeps selectedPosition and the indicator in step and hides the
 * indicator on the last page. Back presses move forward through the pages until the last one.
 */
package com.norlatra.dudianer.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import com.norlatra.common.util.ViewUtils
import com.norlatra.dudianer.R
import com.norlatra.dudianer.ui.base.BaseFragment
import com.norlatra.dudianer.ui.fragment.AppIntroCommonFragment
import com.norlatra.dudianer.ui.view.appIntro.AppIntroViewPager
import com.norlatra.dudianer.ui.view.appIntro.PageIndicator

class AppIntroActivity : BasePermissionActivity() {

    /**
     * Page to open at start. It is 0 on a fresh launch, otherwise onRestoreInstanceState sets it;
     * Android calls that before onPostCreate reads this field.
     */
    private var savedPosition: Int = 0

    private lateinit var pagerAdapter: IntroPagerAdapter

    var indicator: PageIndicator? = null
    var pageCount: Int = 0
    val fragments = mutableListOf<Fragment>()

    // 1 marks a color that has not been set
    private var selectedColor: Int = 1
    private var unselectedColor: Int = 1

    /**
     * Last page reported by PageChangeListener. It stays -1 until a page is selected, and
     * setupIndicator passes it on unchanged.
     */
    private var selectedPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both window settings come before setContentView, because a window feature can only be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_intro)

        pagerAdapter = IntroPagerAdapter(supportFragmentManager)
        findViewById<AppIntroViewPager>(R.id.appintro_view_pager).adapter = pagerAdapter
        findViewById<AppIntroViewPager>(R.id.appintro_view_pager).setPageChangeListener(PageChangeListener())

        selectedColor = ContextCompat.getColor(this, R.color.black)
        unselectedColor = ContextCompat.getColor(this, R.color.black_50)

        findViewById<AppIntroViewPager>(R.id.appintro_view_pager).setScrollDurationFactor(1)

        // Each page uses the same fragment class and learns its 1-based place from the
        // "appintro_position" argument.
        val bundle1 = Bundle()
        bundle1.putInt("appintro_position", 1)
        val fr1 = BaseFragment.newInstance(AppIntroCommonFragment::class.java, bundle1)
        val bundle2 = Bundle()
        bundle2.putInt("appintro_position", 2)
        val fr2 = BaseFragment.newInstance(AppIntroCommonFragment::class.java, bundle2)
        val bundle3 = Bundle()
        bundle3.putInt("appintro_position", 3)
        val fr3 = BaseFragment.newInstance(AppIntroCommonFragment::class.java, bundle3)
        fragments.add(fr1)
        fragments.add(fr2)
        fragments.add(fr3)
        // The adapter was set on the pager while the list was still empty, so it is told here that
        // the list changed.
        pagerAdapter.notifyDataSetChanged()
        checkStoragePermissions(true)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        findViewById<AppIntroViewPager>(R.id.appintro_view_pager).setCurrentItem(savedPosition)
        // pageCount is read only here, after onCreate has filled the list, so the indicator gets 3
        // dots.
        pageCount = fragments.size
        setupIndicator()
    }

    override fun onBackPressed() {
        // Back moves one page forward until isLastPage reports the end of fragments.size pages.
        // Only then does it close the activity as usual.
        if (!findViewById<AppIntroViewPager>(R.id.appintro_view_pager).isLastPage(fragments.size)) {
            findViewById<AppIntroViewPager>(R.id.appintro_view_pager).nextPage()
        } else {
            super.onBackPressed()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The shown page is stored under "currentItem", the key onRestoreInstanceState reads back
        // after the activity is recreated.
        outState.putInt("currentItem", findViewById<AppIntroViewPager>(R.id.appintro_view_pager).currentItem)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        savedPosition = savedInstanceState.getInt("currentItem")
    }


    private fun setupIndicator() {
        // The indicator is created once and kept, so a later call reuses the same object.
        if (indicator == null) {
            indicator = PageIndicator()
        }
        val layout = findViewById<FrameLayout>(R.id.appintro_indicator_container)
        layout.addView(indicator!!.createView(this))
        indicator!!.setFilledSelected(false)
        indicator!!.setCount(pageCount)
        // A color still at the marker value 1 is left to the indicator's own default. onCreate
        // sets both colors before this runs, so both are applied.
        if (selectedColor != 1) {
            indicator!!.setSelectedColor(selectedColor)
        }
        if (unselectedColor != 1) {
            indicator!!.setUnselectedColor(unselectedColor)
        }
        // On first setup this passes -1, because no page has been selected yet.
        indicator!!.updateSelection(selectedPosition)
    }

    override fun isImmersionEnabled(): Boolean {
        return false
    }

    /**
     * Pages come straight from the activity's fragments list, so list order is page order and its
     * size is the page count.
     */
    inner class IntroPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    /**
     * Called when the current Fragment changes.
     */
    inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }


        override fun onPageSelected(position: Int) {
            // With one page or fewer the indicator is left as it is. It is only dereferenced here
            // once setupIndicator has created it.
            if (pageCount > 1) {
                indicator!!.updateSelection(position)
            }
            selectedPosition = position
            // On the last page (index 2 of 3) the indicator container becomes invisible; moving
            // back to an earlier page shows it again.
            if (selectedPosition == fragments.size - 1) {
                ViewUtils.setInvisible(findViewById(R.id.appintro_indicator_container), true)
            } else {
                ViewUtils.setInvisible(findViewById(R.id.appintro_indicator_container), false)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    override fun shouldUseHelper(): Boolean {
        return false
    }
}
