/*
 * Binds a story row in a list, taking title, hits, category, status and cover from the story's
 * serialisation when it has one, and from the story itself otherwise. The cover is loaded with
 * Glide plus a GlidePalette listener that paints the info area's background from the loaded image,
 * using use(3) and no crossfade. Which views are shown or hidden is set on both branches, because
 * recycled rows may still carry the other branch's visibility.
 */
package com.norlatra.dudianer.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.common.util.ViewUtils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.model.image.ImageLoader;
import com.norlatra.dudianer.util.NumberFormatter;
import com.norlatra.recyclyerview.RecyclerViewHolder;
import com.github.florent37.glidepalette.GlidePalette;

public class StoryAdapter extends BaseDividerAdapter<Story> {

    public StoryAdapter() {
        super(R.layout.item_normal_chat);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Story item) {

        View infoRoot = holder.getView(R.id.info_root);
        ImageView coverView = holder.getView(R.id.cover);
        TextView serialisationView = holder.getView(R.id.serialisation);
        TextView categoryView = holder.getView(R.id.category);
        if (item.serialisation != null) {
            // Serial rows hide the hit count at zero or below; for example, 0 hides it, while 1500
            // shows the formatted number with its suffix.
            if (item.serialisation.hits > 0) {
                ViewUtils.setGone(holder.getView(R.id.hits), false);
                holder.setText(R.id.hits, NumberFormatter.format(item.serialisation.hits) + "次");
            } else {
                ViewUtils.setGone(holder.getView(R.id.hits), true);
            }

            // A category whose name is null still shows the view, with empty text.
            if (item.serialisation.category != null) {
                ViewUtils.setGone(categoryView, false);
                categoryView.setText(item.serialisation.category.name);
            } else {
                ViewUtils.setGone(categoryView, true);
            }

            holder.setText(R.id.title, item.serialisation.title);
            ViewUtils.setGone(serialisationView, false);
            // One specific finished-status text is swapped for a shorter fixed label, and every
            // other status text is shown unchanged.
            if (TextUtils.equals(item.serialisation.status_cn, "已完结")) {
                serialisationView.setText("完结");
            } else {
                serialisationView.setText(item.serialisation.status_cn);
            }

            // The palette listener is keyed by the same url that is loaded, so the background
            // comes from this row's own cover.
            ImageLoader.with(coverView)
                    .load(item.serialisation.cover)
                    .listener(GlidePalette.with(item.serialisation.cover)
                            .use(3)
                            .intoBackground(infoRoot)
                            .crossfade(false)
                    )
                    .apply(ImageLoader.defaultOptions())
                    .into(coverView);
        } else {
            // The standalone branch shows the hit text whatever the count, including zero.
            ViewUtils.setGone(holder.getView(R.id.hits), false);
            holder.setText(R.id.hits, NumberFormatter.format(item.hits) + "次");

            // Only a null category hides the view; an empty name leaves it shown and blank.
            if (item.category != null) {
                ViewUtils.setGone(categoryView, false);
                categoryView.setText(item.category.name);
            } else {
                ViewUtils.setGone(categoryView, true);
            }
            // A standalone story has no serial status, so that label is hidden.
            ViewUtils.setGone(serialisationView, true);
            holder.setText(R.id.title, item.title);

            ImageLoader.with(coverView)
                    .load(item.cover)
                    .listener(GlidePalette.with(item.cover)
                            .use(3)
                            .intoBackground(infoRoot)
                            .crossfade(false)
                    )
                    .apply(ImageLoader.defaultOptions())
                    .into(coverView);
        }
    }

}
