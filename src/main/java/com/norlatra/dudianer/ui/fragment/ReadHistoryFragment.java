/*
 * Shows a two-column grid of stories, loaded through LatestStoryPresenter into a StoryAdapter by
 * the base list fragment. Tapping a story opens it in WebActivity by its id.
 */
package com.norlatra.dudianer.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.loader.LatestStoryPresenter;
import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.ui.activity.WebActivity;
import com.norlatra.dudianer.ui.adapter.StoryAdapter;
import com.norlatra.dudianer.ui.base.BaseListFragment;
import com.norlatra.dudianer.ui.widget.GridSpacingItemDecoration;
import com.norlatra.recyclyerview.RecyclerAdapter;

public class ReadHistoryFragment extends BaseListFragment<Story, LatestStoryPresenter, StoryAdapter> {

    @Override
    protected StoryAdapter createAdapter() {
        return new StoryAdapter();
    }

    @Override
    public LatestStoryPresenter createPresenter() {
        return new LatestStoryPresenter(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The click listener is only attached when the base class has created an adapter. A tap on
        // a position with no story does nothing.
        if (mListAdapter != null) {
            mListAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerAdapter adapter, View view, int position) {
                    Story story = (Story) adapter.getItem(position);
                    if (story != null) {
                        WebActivity.startWithId(getAttachActivity(), story.id);
                    }
                }
            });
        }

        setPreLoadNumber(2);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // The 2 spans here must match the column count of 2 given to the spacing decoration below,
        // or the gaps will not line up with the columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setAutoMeasureEnabled(true);
        return layoutManager;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // The spacing values are read from dimension resources as whole pixel offsets.
        int spacingHorizontal = getResources().getDimensionPixelOffset(R.dimen.grid_horiz_space);
        int spacingVertical = getResources().getDimensionPixelOffset(R.dimen.grid_verti_space);
        return new GridSpacingItemDecoration(2, spacingHorizontal, spacingVertical, true, 0);
    }

}
