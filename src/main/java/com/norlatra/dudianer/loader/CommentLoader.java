package com.norlatra.dudianer.loader;

import com.norlatra.dudianer.model.bean.Comment;
import com.norlatra.dudianer.ui.base.DataView;

import java.util.List;

public class CommentLoader extends ListPresenter<Comment> {
    private int channelId;
    private int sortType;

    public CommentLoader(DataView dataView, int channelId, int sortType) {
        super(dataView);
        this.channelId = channelId;
        this.sortType = sortType;
    }

    @Override
    protected retrofit2.Call<List<Comment>> fetchPage(final int offset, final int pageSize) {
        return apiService.getSubComments(channelId, sortType, offset, pageSize);
    }
}
