/*
 * Binds one account feed row: title, creation time and the reward count. Kind 0 shows the reward
 * with a plus sign in one color, and every other kind shows it with a minus sign in a second
 * color.
 */
package com.norlatra.dudianer.ui.adapter;

import android.graphics.Color;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.model.bean.AccountFeed;
import com.norlatra.recyclyerview.RecyclerViewHolder;

public class IncomeAdapter extends BaseDividerAdapter<AccountFeed> {

    public IncomeAdapter() {
        super(R.layout.item_profile_income);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, AccountFeed item) {
        holder.setText(R.id.income_item_title, item.title);
        holder.setText(R.id.income_item_time, item.created);
        if (item.kind == 0) {
            holder.setTextColor(R.id.income_item_count, Color.parseColor("#f4414d"));
            // For example, a reward of 30 with kind 0 gives "+ 30 " followed by the fixed unit
            // suffix.
            holder.setText(R.id.income_item_count, String.format("+ %d 金币", item.reward));
        } else {
            holder.setTextColor(R.id.income_item_count, Color.parseColor("#212121"));
            holder.setText(R.id.income_item_count, String.format("- %d 金币", item.reward));
        }
    }
}
