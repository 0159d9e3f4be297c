/*
 * Binds a subscription feed row from the feed's chat: a volume label for serials with a title,
 * then summary, author name with a fixed fallback when empty, update time, author avatar, display
 * title, category tag and cover. The layout comes from the caller, so it must hold every view id
 * used here.
 */
package com.norlatra.dudianer.ui.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.model.bean.SubscriptionFeed;
import com.norlatra.dudianer.model.image.ImageLoader;
import com.norlatra.recyclyerview.RecyclerViewHolder;

public class SubscriptionFeedAdapter extends BaseDividerAdapter<SubscriptionFeed> {

    public SubscriptionFeedAdapter(int layout) {
        super(layout);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, SubscriptionFeed item) {
        ImageView coverView = holder.getView(R.id.cover);
        ImageView avatarView = holder.getView(R.id.subscription_avatar);
        // A feed without a chat is logged and returns early, so a recycled row keeps whatever an
        // earlier item put in it.
        if (item.chat == null) {
            Log.e("follow", "item chat 为空");
            return;
        }

        if (item.chat.isSerial() && !TextUtils.isEmpty(item.chat.title)) {
            holder.setText(R.id.vol_lable, "更新到：" + item.chat.title);
            holder.getView(R.id.vol_lable).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.vol_lable).setVisibility(View.GONE);
        }
        holder.setText(R.id.tv_summary, item.chat.getDisplaySummary());
        if (TextUtils.isEmpty(item.chat.getAuthorName())) {
            holder.setText(R.id.tv_author_name, "佚名");
        } else {
            holder.setText(R.id.tv_author_name, item.chat.getAuthorName());
        }
        // Concatenating with an empty string turns a null createdFormated into the text "null"
        // rather than passing null to setText.
        holder.setText(R.id.tv_update_time, item.createdFormated + "");
        ImageLoader.with(avatarView).load(item.chat.author.avatar).into(avatarView);

        holder.setText(R.id.tv_story_title, item.chat.getDisplayTitle());

        String displayCategory = item.chat.getDisplayCategory();
        String cover = item.chat.getCover();

        // category 标签的内容
        if (!TextUtils.isEmpty(displayCategory)) {
            holder.setText(R.id.tv_category, displayCategory);
            holder.getView(R.id.tv_category).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_category).setVisibility(View.GONE);
        }


        // The cover is loaded with the loader's default options and no palette listener, unlike
        // the story list.
        ImageLoader.with(coverView)
                .load(cover)
                .apply(ImageLoader.defaultOptions())
                .into(coverView);
    }
}
