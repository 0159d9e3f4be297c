/*
 * Lists the replies under one parent comment of a chat and lets a logged-in user post replies or
 * delete their own. The chat and parent ids are read from the arguments in onCreate, and the
 * loader and adapter are built from those fields. Tapping a reply turns the next post into an
 * answer to it. A successful post or delete reloads the list through onRefresh.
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
import com.norlatra.dudianer.loader.CommentLoader
import com.norlatra.dudianer.model.api.ApiCallback
import com.norlatra.dudianer.model.api.ApiClient
import com.norlatra.dudianer.model.api.APIError
import com.norlatra.dudianer.model.bean.Comment
import com.norlatra.dudianer.ui.activity.LoginActivity
import com.norlatra.dudianer.ui.adapter.CommentAdapter
import com.norlatra.dudianer.ui.adapter.DetailCommentAdapter
import com.norlatra.dudianer.ui.base.BaseListFragment
import com.norlatra.dudianer.ui.view.editStory.CompoundEditText
import okhttp3.MultipartBody
import okhttp3.ResponseBody

class CommentDetailFragment :
        BaseListFragment<Comment, CommentLoader, DetailCommentAdapter>() {

    /**
     * Chat id from the "chat_id" argument, or -1 when that key is missing. It stays 0 when there
     * are no arguments at all. It is used for loading, posting and deleting.
     */
    var mChatId: Int = 0
    /**
     * Id of the comment whose replies are listed, read from "comment_parent_id" with the same
     * defaults. Every new post sends it as parent_id.
     */
    var mParentId: Int = 0

    /**
     * Reply chosen by tapping. When it is set, its id is sent as reply_sub_id. Only a successful
     * post clears it.
     */
    var mReplyTarget: Comment? = null
    var mCompoundEditText: CompoundEditText? = null





    override fun getLayoutId(): Int
        = R.layout.fragment_common_comment_list



    /**
     * Uses mParentId, so this must run after onCreate has read the arguments. Before that, the
     * adapter gets 0.
     */
    override fun createAdapter(): DetailCommentAdapter {
        return DetailCommentAdapter(mParentId)

    }


    /**
     * After the base handling, error code 6 restyles the error view: no_data image, empty-comment
     * text, 16sp text size. The view is inflated here if the base class has not created it yet.
     * Any other code leaves the view as the base class set it.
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

    /**
     * Both ids come from onCreate. If this is called earlier, the loader receives 0 for each.
     */
    override fun createPresenter(): CommentLoader {
        return CommentLoader(this@CommentDetailFragment, mChatId, mParentId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = this.arguments
        if (null != bundle) {
            mChatId = bundle.getInt("chat_id", -1)
            mParentId = bundle.getInt("comment_parent_id", -1)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCompoundEditText = getView()!!.findViewById<CompoundEditText>(R.id.custom_edit_text)

        // A tap stores the comment as the reply target, puts its author's name into the hint and
        // opens the keyboard. A long press only acts on the user's own comments, and it asks for
        // confirmation before deleting.
        mListAdapter.setOnCommentListener(object : CommentAdapter.CommentListener {
            override fun onCommentClick(pos: Int, curComment: Comment, isSub: Boolean) {
                mReplyTarget = curComment
                mCompoundEditText?.editText?.setHint("回复" + mReplyTarget!!.user.name + ":")
                KeyboardUtils.showSoftInput(context, mCompoundEditText?.editText)
            }

            override fun onCommentLongClick(pos: Int, curComment: Comment, isSub: Boolean) {
                if (CommentHelper.isOwnComment(curComment)) {
                    CommentHelper.showConfirmDialog(context, object : DialogListener {
                        override fun onConfirm() {
                            // Every comment in this list is deleted as a sub-comment, with its
                            // adapter position passed along. A successful delete is reported
                            // through onNoContent, which is why onSuccess is left empty.
                            CommentHelper.deleteSubComment(mChatId, pos, curComment.id, object :ApiCallback<ResponseBody>(){
                                override fun onSuccess(call: Call<ResponseBody>, body: ResponseBody) {

                                }

                                override fun onNoContent(call: Call<ResponseBody>) {
                                    super.onNoContent(call)
                                    // The response can arrive after the fragment has left its
                                    // activity. In that case there is no toast and no refresh.
                                    if (isAdded){
                                        AppHelper.showSuccessToast("删除成功")
                                       onRefresh()
                                    }
                                }
                            })

                        }
                    })
                }

            }
        })
        // A logged-out user gets a toast and is sent to LoginActivity with forward animations, and
        // the typed text is kept. For a logged-in user, empty input only produces a prompt toast.
        // Otherwise the text is posted and the keyboard is hidden at once, before the request
        // returns.
        getView()!!.findViewById<AppCompatTextView>(R.id.btn_send).setOnClickListener { v: View? ->
            if (!AccountManager.getInstance().isLoggedIn) {
                ToastUtils.showShort("请登陆后再评论")
                mActivity?.let {
                    ActivityUtils.startActivity(it,LoginActivity::class.java,R.anim.activity_forward_enter,R.anim.activity_forward_exit)
                }
            } else {
                val content = getView()!!.findViewById<CompoundEditText>(R.id.custom_edit_text)
                val textContent = content.getText()
                if (!TextUtils.isEmpty(textContent)) {
                    if (mReplyTarget != null) {
                        // When a reply target exists, its id becomes reply_sub_id. The else branch
                        // falls back to the default "0".
                        submitComment(textContent, mParentId.toString(), mReplyTarget!!.id.toString())
                    } else {
                        submitComment(textContent, mParentId.toString())
                    }
                    KeyboardUtils.hideSoftInput(
                            attachActivity
                    )
                } else {
                    AppHelper.showSuccessToast("请输入点啥呗")
                }
            }
        }
    }

    /**
     * Posts a multipart form with content, parent_id and reply_sub_id to addComment for mChatId.
     * On success, if the fragment is still added, it clears the input, drops the reply target,
     * restores the default hint and reloads the list. On an error it shows a toast after the base
     * handling.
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
                            mCompoundEditText?.clearText()
                            mReplyTarget = null
                            mCompoundEditText?.editText?.setHint(resources.getString(R.string.default_comment_hint))
                            onRefresh()
                        }
                    }

                    override fun onError(call: Call<Comment>, e: APIError) {
                        super.onError(call, e)
                        AppHelper.showSuccessToast("评论失败")
                    }
                })
    }


}
