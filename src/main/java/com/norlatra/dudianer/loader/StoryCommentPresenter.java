package com.norlatra.dudianer.loader;

import com.norlatra.dudianer.model.bean.Comment;
import com.norlatra.dudianer.ui.base.DataView;

import java.util.List;

/**
 * Pages the comments of one story, fixed at construction, through ListPresenter's loading flow.
 */
public class StoryCommentPresenter extends ListPresenter<Comment> {
    private int storyId;

    public StoryCommentPresenter(DataView view, int storyId) {
        super(view);
        this.storyId = storyId;
    }


    @Override
    protected retrofit2.Call<List<Comment>> fetchPage(int offset, int size) {
        return apiService.getComments(storyId, offset, size);
    }
}
