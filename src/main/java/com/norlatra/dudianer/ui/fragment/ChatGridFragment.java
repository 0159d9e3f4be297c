/*
 * Shows the stories of one channel in a two-column grid; a tap on a story opens WebActivity with
 * its id. The channel id travels in the fragment arguments: newInstance writes it, onCreate reads
 * it and createPresenter passes it to ChannelStoryPresenter.
 */
package com.norlatra.dudianer.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.loader.ChannelStoryPresenter;
import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.ui.activity.WebActivity;
import com.norlatra.dudianer.ui.adapter.StoryAdapter;
import com.norlatra.dudianer.ui.base.BaseFragment;
import com.norlatra.dudianer.ui.base.BaseListFragment;
import com.norlatra.dudianer.ui.widget.GridSpacingItemDecoration;
import com.norlatra.recyclyerview.RecyclerAdapter;

/**
 * 栏目列表
 * <p/>
 */
public class ChatGridFragment extends BaseListFragment<Story, ChannelStoryPresenter, StoryAdapter> {

    /**
     * Argument key shared by newInstance and onCreate.
     */
    private final static String KEY_CHANNEL_ID = "channel_id";

    /**
     * Stays 0 when no arguments were set, and until onCreate runs; createPresenter must be called
     * after onCreate to see the real id.
     */
    private int mChannelId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mChannelId = args.getInt(KEY_CHANNEL_ID);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mListAdapter != null) {
            mListAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerAdapter adapter, View view, int position) {
                    // Items are read from the adapter, and a null item at that position is
                    // ignored.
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
    public ChannelStoryPresenter createPresenter() {
        return new ChannelStoryPresenter(this, mChannelId);
    }

    @Override
    protected StoryAdapter createAdapter() {
        return new StoryAdapter();
    }


    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Two spans, matching the span count given to GridSpacingItemDecoration below; the two
        // must change together.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setAutoMeasureEnabled(true);
        return layoutManager;
    }

    @Nullable
    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Spacing comes from dimension resources as whole-pixel offsets.
        int horizontalSpace = getResources().getDimensionPixelOffset(R.dimen.grid_horiz_space);
        int verticalSpace = getResources().getDimensionPixelOffset(R.dimen.grid_verti_space);
        return new GridSpacingItemDecoration(2, horizontalSpace, verticalSpace, true, 0);
    }

    /**
     * new Instance
     *
     * @param channel 栏目id
     */
    public static ChatGridFragment newInstance(int channel) {
        // Only the channel id is bundled; BaseFragment.newInstance builds the fragment from the
        // class and these arguments.
        Bundle args = new Bundle();
        args.putInt(KEY_CHANNEL_ID, channel);
        return BaseFragment.newInstance(ChatGridFragment.class, args);
    }
}
