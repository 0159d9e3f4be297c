package com.norlatra.dudianer.loader;

import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.ui.base.DataView;

import java.util.List;

/**
 * Pages the stories of one channel, fixed at construction, through ListPresenter's loading flow.
 */
public class ChannelStoryPresenter extends ListPresenter<Story> {

    private int channelId;

    public ChannelStoryPresenter(DataView view, int channelId) {
        super(view);
        this.channelId = channelId;
    }

    @Override
    protected retrofit2.Call<List<Story>> fetchPage(int offset, int size) {
        return apiService.getChannelChats(channelId, offset, size);
    }
}
