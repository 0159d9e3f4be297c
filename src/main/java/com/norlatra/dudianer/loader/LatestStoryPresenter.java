package com.norlatra.dudianer.loader;

import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.ui.base.DataView;

import java.util.List;

/**
 * Pages the history story list through ListPresenter's loading flow.
 */
public class LatestStoryPresenter extends ListPresenter<Story> {

    public LatestStoryPresenter(DataView view) {
        super(view);
    }

    @Override
    protected retrofit2.Call<List<Story>> fetchPage(int offset, int size) {
        return apiService.getHistory(offset, size);
    }
}
