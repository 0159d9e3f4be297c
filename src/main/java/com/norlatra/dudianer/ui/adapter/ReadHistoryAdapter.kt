/*
 * Binds each Story from the list given at construction to a read-history row, with the display
 * title as text and the cover image loaded into a rounded image view.
 */
package com.norlatra.dudianer.ui.adapter

import android.graphics.drawable.ColorDrawable

import com.norlatra.common.widget.RoundedImageView
import com.norlatra.dudianer.R
import com.norlatra.dudianer.model.bean.Story
import com.bumptech.glide.request.RequestOptions
import com.norlatra.dudianer.model.image.ImageLoader
import com.norlatra.recyclyerview.RecyclerAdapter
import com.norlatra.recyclyerview.RecyclerViewHolder

class ReadHistoryAdapter(dataList: List<Story>)
    : RecyclerAdapter<Story, RecyclerViewHolder>(R.layout.read_history_item, dataList){

    override fun convert(helper: RecyclerViewHolder, item: Story) {
        val coverView = helper.getView<RoundedImageView>(R.id.iv_history_cover)
        helper.setText(R.id.tv_history_title, item.getDisplayTitle())
        // The request is scoped to the cover view and shows a grey color drawable as a placeholder
        // while the cover loads.
        ImageLoader.with(coverView).load(item.getCover())
            .apply(RequestOptions.placeholderOf(ColorDrawable(coverView.resources.getColor(R.color.grey)))).into(coverView)
    }
}
