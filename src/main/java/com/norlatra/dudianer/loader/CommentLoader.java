/*
 * Pages through the sub-comments of one parent comment in a chat. For each page, it hands
 * ListPresenter a Retrofit call built from the stored chatId and parentId plus the offset and page
 * size that ListPresenter passes in.
 */
package com.norlatra.dudianer.loader;

import com.norlatra.dudianer.model.bean.Comment;
import com.norlatra.dudianer.ui.base.DataView;

import java.util.List;

public class CommentLoader extends ListPresenter<Comment> {
    private int chatId;
    private int parentId;

    public CommentLoader(DataView dataView, int chatId, int parentId) {
        super(dataView);
        this.chatId = chatId;
        this.parentId = parentId;
    }

    @Override
    protected retrofit2.Call<List<Comment>> fetchPage(final int offset, final int pageSize) {
        return apiService.getSubComments(chatId, parentId, offset, pageSize);
    }
}
