/*
 * Thin wrappers that queue comment API calls on the shared ApiClient service and hand results to
 * the caller's ApiCallback, plus an ownership check and a bottom-sheet confirmation menu. The
 * fetch calls page by offset with ListPresenter.PAGE_SIZE, and every call is enqueued rather than
 * run on the calling thread.
 */
package com.norlatra.dudianer.helper

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import com.norlatra.dialog.listener.DialogListener
import com.norlatra.dudianer.R
import com.norlatra.dudianer.app.account.AccountManager
import com.norlatra.dudianer.loader.ListPresenter
import com.norlatra.dudianer.model.api.ApiClient
import com.norlatra.dudianer.model.api.ApiCallback
import com.norlatra.dudianer.model.bean.Comment
import okhttp3.ResponseBody

object CommentHelper {
    /**
     * True only when a comment is given, a user is logged in, and the logged-in user id equals the
     * comment author's id; a null comment short-circuits before comment.user is read.
     */
    fun isOwnComment(comment: Comment?): Boolean {
        return comment != null
                && AccountManager.getInstance().isLoggedIn
                && AccountManager.getInstance().userId == comment.user.id
    }

    /**
     * Top-level comments of a story; replies under one comment go through fetchReplies with the
     * same offset and page size.
     */
    fun fetchComments(storyId: Int, offset: Int, callback: ApiCallback<List<Comment>>) {
        ApiClient.getInstance()
                .apiService
                .getComments(storyId, offset, ListPresenter.PAGE_SIZE)
                .enqueue(callback)
    }

    fun fetchReplies(storyId: Int, commentId: Int, offset: Int, callback: ApiCallback<List<Comment>>) {
        ApiClient.getInstance()
                .apiService
                .getSubComments(storyId, commentId, offset, ListPresenter.PAGE_SIZE)
                .enqueue(callback)
    }

    fun deleteComment(chatId: Int, commentId: Int, callback: ApiCallback<ResponseBody>) {
        ApiClient.getInstance()
                .apiService
                .deleteComment(chatId, commentId)
                .enqueue(callback)
    }

    /**
     * parentId is the top-level comment the sub comment belongs to.
     */
    fun deleteSubComment(chatId: Int, parentId: Int, subCommentId: Int, callback: ApiCallback<ResponseBody>) {
        ApiClient.getInstance()
                .apiService
                .deleteSubComment(chatId, parentId, subCommentId)
                .enqueue(callback)
    }


    /**
     * Does nothing when context is null. In the inflated menu, cancel_btn dismisses the sheet and
     * then calls onConfirm, while negative_btn only dismisses it.
     */
    fun showConfirmDialog(context: Context?, confirmCallback: DialogListener) {
        if (context != null) {
            val dialog = BottomSheetDialog(context)
            val view = LayoutInflater.from(context).inflate(R.layout.comment_bottom_menu, null, false)
            view.findViewById<View>(R.id.cancel_btn).setOnClickListener(DismissAndConfirmListener(dialog, confirmCallback))
            view.findViewById<View>(R.id.negative_btn).setOnClickListener(DismissListener(dialog))
            dialog.setContentView(view)
            dialog.show()
        }
    }

}
