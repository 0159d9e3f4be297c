/*
 * Binds each category row: the icon is loaded into its image view through the shared image loader
 * with center cropping, and the name goes into the text view; divider hiding comes from the base
 * adapter.
 */
package com.norlatra.dudianer.ui.adapter;

import com.bumptech.glide.request.RequestOptions;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.model.bean.Category;
import com.norlatra.dudianer.model.image.ImageLoader;
import com.norlatra.recyclyerview.RecyclerViewHolder;

public class CategoryAdapter extends BaseDividerAdapter<Category> {

    public CategoryAdapter() {
        super(R.layout.item_category);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Category item) {

        // Built anew on every bind, so each load gets its own options object.
        RequestOptions options = new RequestOptions()
                .centerCrop();
        ImageLoader.load(ImageLoader.with(holder.itemView), item.icon,
                holder.getView(R.id.category_icon), options);
        holder.setText(R.id.category_name, item.name);
    }
}
