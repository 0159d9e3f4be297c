/*
 * Shows a list of News items whose feed kind comes from the "type" fragment argument. onCreate
 * reads it into typeId and adds it to the page name, and createPresenter turns it into the
 * loader's type string. The adapter is handed in from outside through setListAdapter and given
 * back by createAdapter.
 */
package com.norlatra.dudianer.ui.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.norlatra.common.util.ConvertUtils
import com.norlatra.common.util.Utils
import com.norlatra.dudianer.R
import com.norlatra.dudianer.loader.NewsListLoader
import com.norlatra.dudianer.model.bean.News
import com.norlatra.dudianer.ui.adapter.BaseDividerAdapter
import com.norlatra.dudianer.ui.base.BaseListFragment
import com.norlatra.recyclyerview.flexibledivider.HorizontalDividerItemDecoration

class NewsFragment<D : BaseDividerAdapter<News>> : BaseListFragment<News, NewsListLoader, D>() {
    companion object {

        const val NEWS_TYPE = 0
        const val COMMENT_TYPE = 1
        const val PRAISE_TYPE = 2
    }

    /**
     * Holds NEWS_TYPE, COMMENT_TYPE or PRAISE_TYPE, and stays 0 (NEWS_TYPE) when the fragment has
     * no arguments.
     */
    private var typeId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            typeId = bundle.getInt("type", NEWS_TYPE)

            setPagename("${mPagename}_typeId_$typeId")
        }
    }
    /**
     * Maps typeId to the loader's type: 1 gives "comment", 2 gives "like", and 0 or any other
     * value falls back to "official".
     */
    override fun createPresenter(): NewsListLoader {
        var type = "official"
        if (typeId == COMMENT_TYPE) {
            type = "comment"
        } else if (typeId == PRAISE_TYPE) {
            type = "like"
        }
        return NewsListLoader(this, type)
    }

    /**
     * Must be called before createAdapter, which returns whatever was stored here, cast to D.
     */
    fun setListAdapter(adapter: D) {
        mListAdapter = adapter
    }

    override fun createAdapter(): D {
        return mListAdapter as D
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return HorizontalDividerItemDecoration
                .Builder(attachActivity)
                .color(Utils.getResources().getColor(R.color.divider_line_color))
                .sizeResId(R.dimen.small_divider)
                .margin(ConvertUtils.dp2px(16f), ConvertUtils.dp2px(16f))
                .visibilityProvider(mListAdapter)
                .build()
    }
}
