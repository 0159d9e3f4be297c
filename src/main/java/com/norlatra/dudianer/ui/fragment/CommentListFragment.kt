/*
 * Shows the comments of one chat through StoryCommentPresenter and CommentAdapter, with an input
 * box for posting. The chat id is read from the arguments inside createPresenter, and
 * createAdapter reads the same field, so the adapter only gets the real id if the presenter is
 * created first. Tapping a comment makes the next post a reply to it, and long-pressing one's own
 * comment deletes it either as a sub-comment or as a top-level comment. Each successful post or
 * delete calls onRefresh, which also drops the reply target.
 */
package com.norlatra.dudianer.ui.fragment

import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import retrofit2.Call
import com.norlatra.common.util.KeyboardUtils
import com.norlatra.common.util.ActivityUtils
import com.norlatra.common.util.ToastUtils
import com.norlatra.dialog.listener.DialogListener
import com.norlatra.dudianer.R
import com.norlatra.dudianer.helper.AppHelper
import com.norlatra.dudianer.helper.CommentHelper
import com.norlatra.dudianer.app.account.AccountManager
import com.norlatra.dudianer.loader.StoryCommentPresenter
import com.norlatra.dudianer.model.api.ApiCallback
import com.norlatra.dudianer.model.api.ApiClient
import com.norlatra.dudianer.model.api.APIError
import com.norlatra.dudianer.model.bean.Comment
import com.norlatra.dudianer.ui.activity.LoginActivity
import com.norlatra.dudianer.ui.adapter.CommentAdapter
import com.norlatra.dudianer.ui.base.BaseListFragment
import com.norlatra.dudianer.ui.view.editStory.CompoundEditText
import okhttp3.MultipartBody
import okhttp3.ResponseBody

class CommentListFragment : BaseListFragment<Comment, StoryCommentPresenter, CommentAdapter>() {

    /**
     * Holds -1 until createPresenter reads "chat_id". It stays -1 when the arguments or the key
     * are missing.
     */
    private var mChatId: Int = -1

    /**
     * Comment being replied to. Null means the next post is top-level with parent_id "0". It is
     * cleared by onRefresh and after a successful post.
     */
    var mReplyTarget: Comment? = null
    /**
     * parent_id sent with a reply. It is set in onCommentClick and never reset, but it is only
     * used while mReplyTarget is set.
     */
    var mCurParentId: String = "0"
    var mCompoundEditText: CompoundEditText? = null





    /**
     * mChatId only holds the argument value once createPresenter has run. Before that, the adapter
     * gets -1.
     */
    override fun createAdapter(): CommentAdapter {
        return CommentAdapter(mChatId)
    }

    override fun getLayoutId(): Int
        = R.layout.fragment_common_comment_list

    /**
     * The arguments are read here rather than in onCreate, so filling mChatId is a side effect of
     * creating the presenter.
     */
    override fun createPresenter(): StoryCommentPresenter {
        val bundle  = arguments

        if (null != bundle) {
            mChatId = bundle.getInt("chat_id", -1)
        }
        return StoryCommentPresenter(this, mChatId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mCompoundEditText = getView()!!.findViewById<CompoundEditText>(R.id.custom_edit_text)

        // A logged-out user gets a toast and is sent to LoginActivity. A logged-in user with empty
        // input only gets a prompt toast. Otherwise the text is posted and the keyboard is hidden
        // before the response arrives.
        getView()!!.findViewById<AppCompatTextView>(R.id.btn_send).setOnClickListener { v: View? ->
            if (!AccountManager.getInstance().isLoggedIn) {
                ToastUtils.showShort("请登陆后再评论")
                mActivity?.let {
                    ActivityUtils.startActivity(mActivity,LoginActivity::class.java,R.anim.activity_forward_enter,R.anim.activity_forward_exit)
                }
            } else {
                val content = getView()!!.findViewById<CompoundEditText>(R.id.custom_edit_text)
                val textContent = content.getText()
                if (!TextUtils.isEmpty(textContent)) {
                    if (mReplyTarget != null) {
                        // A reply sends mCurParentId and the target's id. Without a target, the
                        // post goes out top-level with parent_id "0" and the default reply_sub_id
                        // "0".
                        submitComment(textContent, mCurParentId, mReplyTarget!!.id.toString())
                    } else {
                        submitComment(textContent, "0")
                    }
                    KeyboardUtils.hideSoftInput(
                            attachActivity
                    )
                } else {
                    AppHelper.showSuccessToast("请输入点啥呗")
                }
            }
        }

        mListAdapter.setOnCommentListener(object : CommentAdapter.CommentListener {
            override fun onCommentClick(pos: Int, curComment: Comment, isSub: Boolean) {
                // The tapped comment's adapter position is what gets stored as the parent id for
                // the reply.
                mCurParentId = pos.toString()
                mReplyTarget = curComment
                mCompoundEditText?.editText?.setHint("回复" + mReplyTarget!!.user.name + ":")
                KeyboardUtils.showSoftInput(context, mCompoundEditText?.editText)
            }

            // Only the user's own comments react to a long press. After confirmation, isSub
            // decides which delete call is made.
            override fun onCommentLongClick(pos: Int, curComment: Comment, isSub: Boolean) {
                if (CommentHelper.isOwnComment(curComment)) {
                    CommentHelper.showConfirmDialog(context, object : DialogListener {
                        override fun onConfirm() {
                           deleteComment(isSub, pos, curComment)
                        }
                    })
                }

            }
        })

    }

    /**
     * The reply target is dropped before reloading, so a reply started before a refresh is sent as
     * a top-level comment. The reply hint is not reset here.
     */
    override fun onRefresh() {
        this.mReplyTarget = null
        super.onRefresh()
    }

    /**
     * One callback serves both delete paths. Success arrives through onNoContent, which toasts and
     * reloads, while onSuccess is left empty. Errors show a toast after the base handling. Both
     * toasts are skipped once the fragment is no longer added.
     */
    private fun deleteComment(isSub: Boolean, pos: Int, curComment: Comment) {
        val callback = object : ApiCallback<ResponseBody>() {
            override fun onSuccess(call: Call<ResponseBody>, body: ResponseBody) {}

            override fun onNoContent(call: Call<ResponseBody>) {
                if (isAdded) {
                    AppHelper.showSuccessToast("删除成功")
                    onRefresh()
                }
            }

            override fun onError(call: Call<ResponseBody>, e: APIError) {
                super.onError(call, e)
                if (isAdded) {
                    AppHelper.showSuccessToast("删除失败")
                }
            }
        }
        // Deleting a sub-comment also passes the adapter position. A top-level comment only needs
        // the chat id and the comment id.
        if (isSub) {
            CommentHelper.deleteSubComment(mChatId, pos, curComment.id, callback)
        } else {
            CommentHelper.deleteComment(mChatId, curComment.id, callback)
        }
    }


    /**
     * Builds a multipart form with content, parent_id and reply_sub_id for mChatId. On success, if
     * the fragment is still added, it drops the reply target, restores the hint, clears the input
     * and reloads the list. On failure it toasts after the base handling.
     */
    private fun submitComment(content: String, parentId: String, replySubId: String = "0") {
        val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("content", content)
                .addFormDataPart("parent_id", parentId)
                .addFormDataPart("reply_sub_id", replySubId)
                .build()
        ApiClient.getInstance().apiService.addComment(mChatId, body)
                .enqueue(object : ApiCallback<Comment>() {
                    override fun onSuccess(call: Call<Comment>, data: Comment) {
                        if (isAdded) {
                            AppHelper.showSuccessToast("评论成功")
                            mReplyTarget = null
                            mCompoundEditText?.editText?.setHint(resources.getString(R.string.default_comment_hint))
                            mCompoundEditText?.clearText()
                            onRefresh()
                        }
                    }

                    override fun onError(call: Call<Comment>, e: APIError) {
                        super.onError(call, e)
                        AppHelper.showSuccessToast("评论失败")
                    }
                })
    }


    /**
     * After the base handling, error code 6 restyles the error view with the no_data image and the
     * empty-comment text at 16sp. The view is inflated here if it does not exist yet. Any other
     * code leaves the view unchanged.
     */
    override fun handleError(e: APIError?) {
        super.handleError(e)
        if (null == mErrorView) {
            mErrorView = View.inflate(attachActivity, errorLayout, null)
        }

        if (e != null) {
            if (e.errorCode == 6) {
                //空评论
                mErrorView.findViewById<ImageView>(R.id.error_img).setImageResource(R.drawable.no_data)
                var textView = mErrorView.findViewById<TextView>(R.id.error_text)
                textView.text = getString(R.string.error_empty_comment)
                textView.textSize = 16f
            }
        }
    }
}
