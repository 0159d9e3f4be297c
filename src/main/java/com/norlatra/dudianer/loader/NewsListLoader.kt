package com.norlatra.dudianer.loader

import com.norlatra.dudianer.model.bean.News
import com.norlatra.dudianer.ui.fragment.NewsFragment

/**
 *
 * Notice: new-list loader
 */

class NewsListLoader(view: NewsFragment<*>,
                     private val type: String
) : ListPresenter<News>(view) {

    /**
     * The type is fixed per loader, and offset and pageSize are passed through unchanged.
     */
    override fun fetchPage(offset: Int, pageSize: Int) = apiService.getNotifications(type, offset, pageSize)
}
