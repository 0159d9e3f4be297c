/*
 * Fills one news row: the created time, the avatar loaded through ImageLoader with the profile
 * drawable as fallback image, then the title and content. A null holder skips binding entirely,
 * while a null item passes nulls into each setText.
 */
package com.norlatra.dudianer.ui.adapter

import android.widget.ImageView

import com.norlatra.dudianer.R
import com.norlatra.dudianer.model.bean.News
import com.norlatra.dudianer.model.image.ImageLoader
import com.norlatra.recyclyerview.RecyclerViewHolder

class NewsAdapter : BaseDividerAdapter<News>(R.layout.item_news) {

    override fun convert(helper: RecyclerViewHolder?, item: News?) {
        helper?.apply {
            val time = item?.created
            helper.setText(R.id.news_time, time)

            val imageLoader = ImageLoader.with(helper.itemView)
            ImageLoader.load(imageLoader, item?.avatar, helper.getView<ImageView>(R.id.news_avatar),
                R.drawable.ic_profile_avatar)


            helper.setText(R.id.news_title, item?.title)

            helper.setText(R.id.news_content, item?.content)
        }

    }
}
