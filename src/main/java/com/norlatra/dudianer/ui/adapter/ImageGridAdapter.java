/*
 * Shows a grid of images from a list of image items, each loaded by its path with a placeholder
 * drawable. A positive imageSize forces every cell's image view to that square size, while zero or
 * less leaves the layout's own size.
 */
package com.norlatra.dudianer.ui.adapter;

import android.widget.ImageView;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.model.bean.ImageItem;
import com.norlatra.dudianer.model.image.ImageLoader;
import com.norlatra.recyclyerview.BaseRecyclerAdapter;
import com.norlatra.recyclyerview.RecyclerViewHolder;

import java.util.List;

public class ImageGridAdapter extends BaseRecyclerAdapter<ImageItem, RecyclerViewHolder> {


    /**
     * Edge length in pixels for each square cell, fixed in the constructor.
     */
    private int imageSize;

    public ImageGridAdapter(List<ImageItem> images, int imageSize) {
        super(R.layout.item_image_grid, images);
        this.imageSize = imageSize;
    }


    @Override
    protected void convert(RecyclerViewHolder helper, ImageItem item) {
        ImageView imageView = helper.getView(R.id.select_video_picture);
        // For example, 200 sets both width and height to 200, whatever the layout declared.
        if (imageSize > 0) {
            // 更改图片的size
            imageView.getLayoutParams().width = imageSize;
            imageView.getLayoutParams().height = imageSize;
        }

        // The load is tied to the adapter's context rather than to the item view.
        ImageLoader.load(ImageLoader.with(context),
                item.path,
                imageView,
                R.drawable.image_placeholder);
    }


}
