/*
 * Runs the story editing screen: a role strip, a message list and an input row with send and image
 * buttons. Each edit goes through storyEditor first, and the recycler adapter is then notified at
 * the affected position. The adapter is built on story.messages, which removeInsertHolder also
 * edits directly, so storyEditor indices and adapter positions are taken to line up. Insert mode
 * is shared state: the popup's insert action puts a placeholder at curEditMsgPos, and the next
 * send, image upload, placeholder tap or back press fills or removes it. Dialogs and the picture
 * picker report back through onActivityResult by request code.
 */
package com.norlatra.dudianer.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.orhanobut.logger.Logger
import com.norlatra.common.util.KeyboardUtils
import com.norlatra.common.util.ConvertUtils
import com.norlatra.common.util.NetworkUtils
import com.norlatra.common.util.ScreenUtils
import com.norlatra.common.util.StringUtils
import com.norlatra.dudianer.R
import com.norlatra.dudianer.app.DudianerApplication
import com.norlatra.dudianer.app.broadcastReceiver.NetStateChangeReceiver
import com.norlatra.dudianer.helper.AppHelper
import com.norlatra.dudianer.helper.ImageUtils
import com.norlatra.dudianer.helper.IntroGuide
import com.norlatra.dudianer.helper.LoadingDialog
import com.norlatra.dudianer.helper.SoftKeyboardWatcher
import com.norlatra.dudianer.model.api.APIError
import com.norlatra.dudianer.model.api.ApiClient
import com.norlatra.dudianer.model.api.ApiCallback
import com.norlatra.dudianer.model.bean.MessageItem
import com.norlatra.dudianer.model.bean.Role
import com.norlatra.dudianer.model.bean.Story
import com.norlatra.dudianer.model.story.StoryChecks
import com.norlatra.dudianer.model.story.StoryHelper
import com.norlatra.dudianer.model.story.editor.StoryEditor
import com.norlatra.dudianer.ui.activity.EditStoryActivity
import com.norlatra.dudianer.ui.activity.SelectPictureActivity
import com.norlatra.dudianer.ui.adapter.MessageAdapter
import com.norlatra.dudianer.ui.base.BaseFragment
import com.norlatra.dudianer.ui.view.dialog.AddRoleDialog
import com.norlatra.dudianer.ui.view.dialog.EditMsgDialog
import com.norlatra.dudianer.ui.view.editStory.CompoundEditText
import com.norlatra.dudianer.ui.view.editStory.RoleListView
import com.norlatra.dudianer.ui.widget.MessageRecyclerView
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject
import org.parceler.Parcels

/**
 * Edits the host's story. The host must be an EditStoryActivity with story set; otherwise the
 * fragment shows a toast and finishes the activity. Messages are changed through storyEditor and
 * mirrored in the recycler adapter by position.
 */
class EditStoryFragment : BaseFragment(), SoftKeyboardWatcher.OnSoftKeyboardListener {
    /**
     * Set in onViewCreated from the host activity. If the host is an EditStoryActivity whose story
     * is null, this stays null and setUpView is never reached.
     */
    var story: Story? = null
    // 保存当前选中的角色, 用于之后的addMessage, replaceMessage
    private var curSelectedRole: Role? = null
    /**
     * Built from story in onViewCreated, before setUpView wires any handler that reads it.
     */
    private lateinit var storyEditor: StoryEditor

    /**
     * A value of -1 means no message has been picked. showEditPopup sets it, and it is then reused
     * as the insert position, the image-replace target (request 3) and the text-edit target
     * (REQ_EDIT_MSG).
     */
    var curEditMsgPos: Int = -1     //当期被选择消息项
    /**
     * Copies of the view lookups below, cached in setUpView. The network listener and text watcher
     * reach them with safe calls, so those listeners do nothing before setUpView runs.
     */
    private var customEditText: CompoundEditText? = null
    private var btnSelectImg: View? = null
    private var btnSend: TextView? = null
    /**
     * Registered in onCreate and removed in onDestroy, so it lives longer than the view. It
     * toggles btnSend, which stays null until setUpView.
     */
    private var mNetStateChangeObserver: NetStateChangeReceiver.NetStateListener? = null
    /**
     * Used only to delay the intro. onDestroy clears every pending callback on it.
     */
    private val mHandler = Handler()
    /**
     * True while a placeholder message sits at curEditMsgPos. The send button, both picture
     * results and showEditPopup all branch on it.
     */
    private var mIsInInsertMode: Boolean = false
    /**
     * Counts messages appended through insertMsg in this fragment instance. Every tenth one starts
     * an upload of the story.
     */
    private var mUsrAddMsgCount: Int = 0

    private var keyboardWatcher: SoftKeyboardWatcher? = null

    /**
     * Each getter looks the view up again on every access and throws when the fragment has no
     * view. Use them only between onViewCreated and onDestroyView.
     */
    private val role_list: RoleListView get() = view!!.findViewById(R.id.role_list)
    private val recycler_view: MessageRecyclerView get() = view!!.findViewById(R.id.recycler_view)
    private val custom_edit_text: CompoundEditText get() = view!!.findViewById(R.id.custom_edit_text)
    private val btn_select_img: View get() = view!!.findViewById(R.id.btn_select_img)
    private val btn_send: TextView get() = view!!.findViewById(R.id.btn_send)
    private val btn_add_verb_role: View get() = view!!.findViewById(R.id.btn_add_verb_role)
    private val root_view: View get() = view!!.findViewById(R.id.root_view)
    /**
     * Unlike the getters above, this returns null instead of throwing when there is no view, and
     * setupIntroView checks for that null.
     */
    private val viewstub_fullscreen_intro: ViewStub? get() = view?.findViewById(R.id.viewstub_fullscreen_intro)

    /**
     * Implemented by the host activity. It receives storyEditor.wordCount after edits that report
     * a count.
     */
    interface OnWordCountChangeListener {
        fun onWordCountChanged(count: Int)
    }

    /**
     * Receives the URL parsed from a successful upload response. It is not called when the upload
     * fails.
     */
    interface ImageUploadCallback {
        fun onImageUploaded(url: String)
    }

    /**
     * Null when the host does not implement the listener. Every call goes through ?., so word
     * counts are then simply not reported.
     */
    private var mWordCountChangeCallback: OnWordCountChangeListener? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // 尝试获取调用此Fragment的Activity是否实现OnWordCountChangeListener接口
        try {
            // The cast throws when the host does not implement the interface. The catch logs the
            // error and leaves the callback null.
            mWordCountChangeCallback = activity as OnWordCountChangeListener
        } catch (e: Exception) {
            Log.e(javaClass.simpleName, "your activity should implement OnWordCountChangeListener")
        }

    }

    override fun inflate(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_edit_story, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the network is lost, send is disabled and its text turns white. Any later network
        // change re-enables it with the primary text color.
        mNetStateChangeObserver = object : NetStateChangeReceiver.NetStateListener {
            override fun onNetworkUnavailable() {
                btnSend?.isEnabled = false
                btnSend?.setTextColor(Color.WHITE)
            }

            override fun onNetworkChanged(type: NetworkUtils.NetworkType) {
                btnSend?.isEnabled = true
                btnSend?.setTextColor(resources.getColor(R.color.textColorPrimary))
            }
        }
        NetStateChangeReceiver.addListener(mNetStateChangeObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        NetStateChangeReceiver.removeListener(mNetStateChangeObserver)
        // A null token removes every pending runnable, including the delayed setupIntroView.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (attachActivity is EditStoryActivity) {
            val editStoryActivity = attachActivity as EditStoryActivity
            if (editStoryActivity.story != null) {
                story = editStoryActivity.story
                storyEditor = StoryEditor(story!!)
                // Reports the starting word count before any edits are made.
                mWordCountChangeCallback?.onWordCountChanged(storyEditor.wordCount)
                // setUpView needs storyEditor, so it runs only after storyEditor is built.
                setUpView()
                // 初始化新用户引导
                mHandler.postDelayed({ setupIntroView() }, 300L)
            }
        } else {
            AppHelper.showToast("加载失败")
            attachActivity.finish()
        }
        // The analytics event is logged on both branches, including the failure branch.
        MobclickAgent.onEvent(context, "content_edit")
    }

    /**
     * Shows the add-role intro only when the role list has at least two items and a laid-out view
     * exists at adapter position 2. The highlight targets child 1. Clicking through inflates a
     * full-screen tip, which hides itself when tapped.
     */
    private fun setupIntroView() {
        val adapter = role_list.adapter!!
        if (adapter.itemCount >= 2) {
            val activity = attachActivity
            val introView = activity.layoutInflater.inflate(R.layout.editor_intro_1, null)

            val layoutManager = role_list.layoutManager as LinearLayoutManager
            val view = layoutManager.findViewByPosition(2)

            view ?: return
            IntroGuide.showIntro(activity, "点击添加角色", role_list.getChildAt(1), introView, object : co.mobiwise.materialintro.animation.MaterialIntroListener {
                override fun onUserClicked(introId: String?) {
                    if (viewstub_fullscreen_intro == null) {
                        return
                    }
                    val fullTip = viewstub_fullscreen_intro!!.inflate()
                    fullTip.setOnClickListener { fullTip.visibility = View.GONE }
                }
            })
        }
    }

    /**
     * Wires every listener on the message list, input row and role strip. When story or context is
     * missing, it shows a toast and finishes the host instead.
     */
    private fun setUpView() {
        customEditText = custom_edit_text
        btnSelectImg = btn_select_img
        btnSend = btn_send

        if (story != null && context != null) {
            val adapter = MessageAdapter(story!!.messages, story!!.roles, context!!)
            adapter.listener = object : MessageAdapter.MessageClickListener {
                // Tapping the placeholder cancels insert mode. It removes the item at
                // curEditMsgPos from storyEditor and hides the keyboard. Outside insert mode, the
                // tap does nothing.
                override fun onInsertClick() {
                    if (mIsInInsertMode && curEditMsgPos >= 0) {
                        storyEditor.removeMessage(curEditMsgPos)
                        mIsInInsertMode = false
                        adapter.notifyItemRemoved(curEditMsgPos)
                        KeyboardUtils.hideSoftInput(activity)
                    }
                }

                // Image and text taps open the same edit popup for that position.
                override fun onImageClick(view: View, data: MessageItem, pos: Int) {
                    showEditPopup(view, pos)
                }

                override fun onTextClick(view: View, data: MessageItem, pos: Int) {
                    showEditPopup(view, pos)
                }

            }
            recycler_view.adapter = adapter

            recycler_view.setMessageItemListener(object : MessageRecyclerView.MessageItemListener {
                override fun onItemClick(view: View, position: Int) {

                }

                override fun onItemLongPress(view: View, position: Int) {

                }

                // A quick tap on the list takes the role strip out of its edit mode.
                override fun onQuickTap() {
                    role_list.exitEditMode()
                }
            })

            // Hides the keyboard once a drag passes the touch slop from the down point on either
            // axis. Example: with a slop of 8 px, a down at (100,200) and a move to (100,210) give
            // dy = 10, which exceeds 8. Returning false leaves scrolling to the recycler.
            recycler_view.setOnTouchListener(object : View.OnTouchListener {
                private var originX: Float = 0f
                private var originY: Float = 0f

                override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                    if (event != null) {
                        when (event.action) {


                            MotionEvent.ACTION_DOWN -> {
                                originX = event.x
                                originY = event.y
                            }
                            MotionEvent.ACTION_MOVE -> {
                                if (Math.abs(event.x - originX) > ViewConfiguration.get(context).scaledTouchSlop
                                        || Math.abs(event.y - originY) > ViewConfiguration.get(context).scaledTouchSlop) {
                                    if (keyboardWatcher?.isKeyboardShowing() == true) {
                                        KeyboardUtils.hideSoftInput(mActivity)   //hide keyboard
                                    }
                                }
                            }
                        }
                    }
                    return false
                }
            })

            // In insert mode the text replaces the placeholder at curEditMsgPos; otherwise it is
            // appended. The input is cleared only when the helper returns true, so the text stays
            // if no role is selected or the id 99998 entry is selected.
            btn_send.setOnClickListener {
                val content = custom_edit_text.getText()
                if (isValidMsg(content)) {
                    if (mIsInInsertMode) {
                        if (updateMsg(curEditMsgPos, content)) {
                            custom_edit_text.clearText()
                        }
                    } else if (insertMsg(content)) {
                        custom_edit_text.clearText()
                        // Focus is requested in a post so it runs after the current click has been
                        // handled.
                        custom_edit_text.post { custom_edit_text.requestFocus() }
                    }
                }
            }

            // Reads the whole input rather than s. Send shows while the input has text, and the
            // image button shows while it is empty.
            custom_edit_text.textWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    customEditText?.let {
                        if (TextUtils.isEmpty(it.getText())) {
                            btnSend?.visibility = View.INVISIBLE
                            btnSelectImg?.visibility = View.VISIBLE
                        } else {
                            btnSend?.visibility = View.VISIBLE
                            btnSelectImg?.visibility = View.INVISIBLE
                        }
                    }
                }

            }

            // This button adds a role with position "L". The id 99998 paths add one with "R".
            btn_add_verb_role.setOnClickListener { showAddRoleDialog("L") }

            btn_select_img.setOnClickListener {
                // true selects request code 1, which adds a new image message.
                openSelectPicture(true)
            }

            val roles = story!!.roles
            // setupRoleList may add a narrator role to storyEditor before handing roles to the
            // list.
            setupRoleList(roles)


            var root: View? = null
            val activity = activity
            if (activity != null) {
                root = activity.findViewById(android.R.id.content)
            }
            // The watcher is given the activity content view, or null when the fragment has no
            // activity.
            keyboardWatcher = SoftKeyboardWatcher(root)
            keyboardWatcher?.addListener(this)

            // Uses itemCount as the target position so the list scrolls to its end after 250 ms.
            recycler_view.postDelayed({ recycler_view.smoothScrollToPosition(recycler_view.adapter!!.itemCount) }, 250)

        } else {
            AppHelper.showToast("加载失败")
            attachActivity.finish()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only this fragment's listener is removed; the watcher object itself is kept.
        keyboardWatcher?.removeListener(this)
    }

    /**
     * Request code 1 adds an image message, or fills the placeholder in insert mode. Code 3
     * replaces the image of the message at curEditMsgPos. The context is cast to Activity for the
     * transition.
     */
    private fun openSelectPicture(insertMode: Boolean) {
        val intent = Intent(context, SelectPictureActivity::class.java)
        val requestCode = if (insertMode) 1 else 3
        startActivityForResult(intent, requestCode)
        (context as Activity).overridePendingTransition(R.anim.slide_bottom_in, R.anim.stay)
    }

    /**
     * Only an empty string is rejected, so whitespace-only text such as " " counts as valid.
     */
    private fun isValidMsg(message: String): Boolean {
        return !TextUtils.isEmpty(message)
    }

    /**
     * 设置角色列表，并确保列表中有旁白角色
     *
     * @param roles 角色列表
     */
    private fun setupRoleList(roles: List<Role>) {

        // Selecting a role stores it. If the selected role has id 99998, the add-role dialog opens
        // with "R". Any other role for which StoryChecks.isRoleM is false opens the edit dialog.
        // Deselecting also stores the role, which may be null, and refocuses the input.
        role_list.setSelectChangeListener(object : RoleListView.SelectChangeListener {
            override fun onSelectChanged(role: Role?, selected: Boolean) {
                curSelectedRole = role
                if (selected) {

                    // 用户在选择角色时点击主角图标
                    if (curSelectedRole != null && curSelectedRole?.id == 99998) {
                        showAddRoleDialog("R")
                        return
                    }

                    // 非旁白角色打开编辑角色对话框
                    if (!StoryChecks.isRoleM(curSelectedRole)) {
                        showEditRoleDialog(curSelectedRole)
                    }

                } else {
                    // 取消选中时依然需要聚焦到消息输入框
                    custom_edit_text.requestFocus()

                    if (role?.id == 99998) {
                        showAddRoleDialog("R")
                    }
                }
            }
        })

        // 处理旁白角色不存在的问题，默认一定有旁白角色
        if (roles.size == 0 || !StoryChecks.isRoleM(roles[0])) {
            val narrator = Role()
            narrator.id = 0
            narrator.position = "M"
            narrator.name = "旁白"
            storyEditor.addRole(narrator)
        }
        role_list.setRoles(roles)
    }

    private fun showAddRoleDialog(type: String) {
        if (!TextUtils.isEmpty(type)) {
            // The new id is one more than role_list.mMaxRoleId; for example, 5 gives 6. The
            // dialog's result returns as REQ_ADD_ROLE.
            val newId = role_list.mMaxRoleId + 1
            val currRole = Role()
            currRole.id = newId
            currRole.position = type
            AddRoleDialog.show(fragmentManager, this, REQ_ADD_ROLE, currRole)
        }
    }

    private fun showEditRoleDialog(role: Role?) {
        if (role != null) {
            // Reuses the add dialog with the existing role, and its result returns as
            // REQ_EDIT_ROLE. A null role is ignored.
            AddRoleDialog.show(fragmentManager, this, REQ_EDIT_ROLE, role)
        }
    }

    fun showEditPopup(target: View?, pos: Int) {
        // Refused in insert mode, so at most one placeholder is created at a time.
        if (mIsInInsertMode){
            AppHelper.showSuccessToast("请退出插入模式")
            return
        }

        // Out-of-range positions and a null target show nothing and leave curEditMsgPos unchanged.
        if (target != null && recycler_view.adapter!!.itemCount > pos && pos >= 0) {
            curEditMsgPos = pos
            val popupWindow = PopupWindow()
            val view = layoutInflater.inflate(R.layout.edit_popup, null)
            val popupItem = (recycler_view.adapter as MessageAdapter).data[curEditMsgPos]

            // Image messages get a replace-image action through request 3. Text messages get
            // EditMsgDialog, whose result returns as REQ_EDIT_MSG.
            if (StoryChecks.isImageMessage(popupItem)) {
                view.findViewById<ImageView>(R.id.iv_edit).setImageResource(R.drawable.ic_popup_img_replace)
                view.findViewById<View>(R.id.btn_edit_item).setOnClickListener {
                    // 更改图片
                    openSelectPicture(false)
                    popupWindow.dismiss()

                }
            } else {
                view.findViewById<View>(R.id.btn_edit_item).setOnClickListener {
                    // 更改文字
                    EditMsgDialog.showDialog(fragmentManager, this, REQ_EDIT_MSG, popupItem.content)
                    popupWindow.dismiss()
                }
            }

            view.findViewById<View>(R.id.btn_insert).setOnClickListener {
                // The placeholder goes at curEditMsgPos. notifyItemInserted at the same index
                // moves the tapped message down one row.
                storyEditor.insertMessage(curEditMsgPos, MessageItem.MSG_INSERT_HOLDER)
                recycler_view.adapter!!.notifyItemInserted(curEditMsgPos)
                mIsInInsertMode = true
                popupWindow.dismiss()
                recycler_view.smoothScrollToPosition(curEditMsgPos)
                // Focus and the keyboard are requested in a post, after the popup is dismissed.
                custom_edit_text.post {
                    custom_edit_text.requestFocus()
                    KeyboardUtils.showSoftInput(context,customEditText?.editText)
                }
            }

            view.findViewById<View>(R.id.btn_delete).setOnClickListener {
                // Uses the captured pos, which equals curEditMsgPos at this point. The word count
                // is reported after removal.
                storyEditor.removeMessage(pos)
                recycler_view.adapter!!.notifyItemRemoved(pos)
                popupWindow.dismiss()
                mWordCountChangeCallback?.onWordCountChanged(storyEditor.wordCount)
            }

            popupWindow.contentView = view
            val popupHeight = resources.getDimensionPixelOffset(com.norlatra.dudianer.R.dimen.edit_popup_height)
            val popupWidth = resources.getDimensionPixelOffset(com.norlatra.dudianer.R.dimen.edit_popup_width)

            popupWindow.height = popupHeight
            popupWindow.width = popupWidth
            popupWindow.isOutsideTouchable = true
            popupWindow.isFocusable = true

            val location = IntArray(2)
            for (i in location.indices) {
                location[i] = 0
            }
            target.getLocationInWindow(location)
            // Centers the popup over the target and puts its bottom 15 dp above the target's top,
            // in window coordinates. Example: a target at x=100 with width 300 and a popup width
            // of 200 give x = 100 + (300 - 200) / 2 = 150.
            val x = location[0] + (target.width - popupWidth) / 2
            val y = location[1] - popupHeight - ConvertUtils.dp2px(15f)
            popupWindow.showAtLocation(root_view, Gravity.START or Gravity.TOP, x, y)
        }
    }

    private fun insertMsg(content: String, imgUrl: String? = ""): Boolean {
        // Returns false when no role is selected.
        val selectRole = curSelectedRole ?: return false
        when (selectRole?.id) {
            // The id 99998 entry opens the add-role dialog with "R" instead of sending, so the
            // caller keeps the input.
            99998 -> {
                // Add Hero
                showAddRoleDialog("R")
                return false
            }
            else -> {
                // Normal role
                val messageItem = MessageItem()
                messageItem.role = selectRole.id
                messageItem.content = content
                messageItem.img = imgUrl

                // The message is appended with the selected role's id. An image message has empty
                // content and the uploaded URL in img.
                storyEditor.addMessage(messageItem)
                recycler_view.adapter!!.notifyItemInserted(recycler_view.adapter!!.itemCount + 1)
                mWordCountChangeCallback?.onWordCountChanged(storyEditor.wordCount)
                recycler_view.smoothScrollToPosition(recycler_view.adapter!!.itemCount)

                // On counts 10, 20, 30 and so on, the whole story is uploaded in the background.
                this.mUsrAddMsgCount++
                if ((this.mUsrAddMsgCount != 0) && this.mUsrAddMsgCount % 10 == 0) {
                    StoryHelper.uploadStory(story, StoryHelper.defaultStatus, object : StoryHelper.StoryCallback {
                        override fun onStoryLoaded(uploadedStory: Story?) {
                            // Keeps the current id when the returned story or its id is null.
                            story?.let { it.id = uploadedStory?.id ?: it.id }
                        }

                        override fun onStoryFailed(error: Throwable?) {
                            AppHelper.showSuccessToast("自动保存失败，请检查网络")
                        }
                    }, false)
                }

                return true
            }
        }
    }

    /**
     * Replaces the item at pos, in practice the placeholder, with a message from the selected
     * role, then leaves insert mode. A negative pos, no selected role or the id 99998 entry
     * returns false, and the placeholder stays.
     */
    private fun updateMsg(pos: Int, content: String, imgUrl: String? = ""): Boolean {
        if (pos < 0) {
            return false
        }
        val selectRole = curSelectedRole ?: return false
        when (selectRole.id) {
            99998 -> {
                // Add Hero
                showAddRoleDialog("R")
                return false
            }
            else -> {
                // Normal role
                val messageItem = MessageItem()
                messageItem.role = selectRole.id
                messageItem.content = content
                messageItem.img = imgUrl

                storyEditor.replaceMessage(pos, messageItem)
                recycler_view.adapter!!.notifyItemChanged(pos)
                mWordCountChangeCallback?.onWordCountChanged(storyEditor.wordCount)
                recycler_view.smoothScrollToPosition(pos)
                mIsInInsertMode = false
                return true
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // After the role is added to storyEditor, an "R" role per StoryChecks.isRoleR goes
            // through promoteHero. Any other role is appended as selected, and the strip scrolls
            // to its end.
            REQ_ADD_ROLE -> if (resultCode == Activity.RESULT_OK && data != null) {
                role_list.exitEditMode()
                try {
                    val roleItem = Parcels.unwrap<Role>(data.getParcelableExtra<Parcelable>(AddRoleDialog.getExtraKey()))
                    if (roleItem != null) {
                        storyEditor.addRole(roleItem)

                        if (StoryChecks.isRoleR(roleItem)) {
                            role_list.promoteHero(roleItem)
                        } else {
                            role_list.addRole(roleItem, selected = true)
                            role_list.smoothScrollToPosition(role_list.adapter!!.itemCount)
                        }
                        //发送输入框中已有的文本
                        val content = custom_edit_text.getText()
                        if (isValidMsg(content)) {
                            if (insertMsg(content)) {
                                custom_edit_text.clearText()
                                custom_edit_text.post { custom_edit_text.requestFocus() }
                            }
                        }
                    }
                } catch (e: Throwable) {

                    if (e != null) {
                        CrashReport.postCatchedException(e)
                        Logger.t("CATCH_ERROR").e(e.toString())
                    }
                }

            }
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // A blank path is filtered out inside uploadContentImg.
                        val path = data.getStringExtra("path")
                        uploadContentImg(path, object : ImageUploadCallback {
                            override fun onImageUploaded(url: String) {
                                //Replace img with uploaded link
                                if (mIsInInsertMode){
                                    // In insert mode the image fills the placeholder; otherwise it
                                    // is appended as a new image message with empty text.
                                    updateMsg(curEditMsgPos,"",url)
                                } else {
                                    insertMsg("",url)
                                }
                            }
                        })
                    }
                }
            }
            3 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        val path = data.getStringExtra("path")
                        // Returns before upload when the picker gave no usable path.
                        if (StringUtils.isTrimEmpty(path)) {
                            return
                        }
                        uploadContentImg(path, object : ImageUploadCallback {
                            override fun onImageUploaded(url: String) {
                                if (mIsInInsertMode){
                                    updateMsg(curEditMsgPos,"",url)
                                } else {
                                    // Outside insert mode, the image of the item at curEditMsgPos
                                    // is changed in place and then passed to replaceMessage. No
                                    // word count is reported on this path.
                                    val item = (recycler_view.adapter as MessageAdapter).data[curEditMsgPos]
                                    item.img = url
                                    storyEditor.replaceMessage(curEditMsgPos, item)
                                    recycler_view.adapter!!.notifyItemChanged(curEditMsgPos)
                                }
                            }
                        })
                    }
                }
            }
            REQ_EDIT_MSG -> if (resultCode == Activity.RESULT_OK && data != null) {
                val newMessage = data.getStringExtra(EditMsgDialog.getEditInfoKey())

                // Checks curEditMsgPos against the adapter size. The new item keeps the old role
                // and image and takes only the edited text.
                if (curEditMsgPos >= 0 && recycler_view.adapter!!.itemCount > curEditMsgPos && recycler_view.adapter is MessageAdapter) {
                    val old = (recycler_view.adapter as MessageAdapter).data[curEditMsgPos]
                    val item = MessageItem(old.role, newMessage, old.img)

                    storyEditor.replaceMessage(curEditMsgPos, item)
                    recycler_view.adapter!!.notifyItemChanged(curEditMsgPos)
                    mWordCountChangeCallback?.onWordCountChanged(storyEditor.wordCount)
                }
            } else {
                // A cancelled dialog or missing data only hides the keyboard.
                KeyboardUtils.hideSoftInput(attachActivity) // Hide keyboard
            }
            REQ_EDIT_ROLE -> {
                // The strip leaves edit mode whatever the dialog result.
                role_list.exitEditMode()
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        val role = Parcels.unwrap<Role>(data.getParcelableExtra<Parcelable>(AddRoleDialog.getExtraKey()))
                        if (role != null) {
                            storyEditor.updateRole(role)
                            role_list.updateRole(role)
                            // A full refresh is used because any message may belong to the edited
                            // role.
                            recycler_view.adapter!!.notifyDataSetChanged()
                        }
                    } catch (e: Throwable) {

                        if (e != null) {
                            CrashReport.postCatchedException(e)
                            Logger.t("CATCH_ERROR").e(e.toString())
                        }
                    }

                }
            }
            REQ_DELETE_ROLE -> {
                // The strip leaves edit mode whatever the result.
                role_list.exitEditMode()
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val role = Parcels.unwrap<Role>(data.getParcelableExtra<Parcelable>(AddRoleDialog.getExtraKey()))
                    if (role != null) {
                        storyEditor.deleteRole(role)
                        role_list.removeRole(role)
                        recycler_view.adapter!!.notifyDataSetChanged()
                        // When the deleted role is "R" per StoryChecks.isRoleR, an entry with id
                        // 99998, position "R" and the name shown is put back at index 1,
                        // unselected. The selection and insert code treat that id as an add-hero
                        // action.
                        if (StoryChecks.isRoleR(role)) {
                            val hero = Role()
                            hero.id = 99998
                            hero.position = "R"
                            hero.name = "主角"
                            role_list.addRole(hero, 1, false)
                        }
                        mWordCountChangeCallback?.onWordCountChanged(storyEditor.wordCount)
                    }

                }
            }
            else -> {
            }
        }
    }

    /**
     * Returns at once for a blank path. The loading dialog is closed on every later path:
     * compression failure, detached fragment, success with or without a usable body, and API
     * error.
     */
    private fun uploadContentImg(path: String, callback: ImageUploadCallback?) {
        if (StringUtils.isTrimEmpty(path)) {
            return
        }

        LoadingDialog.showLoadingCancelable(context, "图片上传中", false)

        val file = File(path)
        // Returns early if compression yields null or no bytes.
        val imageBytes = ImageUtils.compressImageFile(path, 1200L, 90)
        if (imageBytes == null || imageBytes.isEmpty()) {
            // Posted, so it runs after the posted show above.
            DudianerApplication.mainExecutor.post { LoadingDialog.dismissLoading() }
            return
        }

        val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("picture", file.name, RequestBody.create(MediaType.parse("image/*"), imageBytes))
                .build()

        ApiClient.getInstance()
                .apiService
                .addPicture(requestBody)
                .enqueue(object : ApiCallback<ResponseBody>() {

                    override fun onSuccess(call: retrofit2.Call<ResponseBody>, body: ResponseBody?) {
                        try {
                            // When the fragment has been detached meanwhile, the callback is
                            // skipped, because the callbacks read views through the throwing
                            // getters.
                            if (!isAdded) {
                                LoadingDialog.dismissLoading()
                                return
                            }

                            if (body != null) {

                                // body.string() reads the body once. A missing "url" key throws,
                                // the catch below logs it, and no message is added.
                                val jsonObj = JSONObject(body.string())
                                val url = jsonObj.getString("url")

                                callback?.onImageUploaded(url)
                            }
                        } catch (e: Exception) {
                            Log.e("wtf", "insert img failed" + e)
                        }
                        LoadingDialog.dismissLoading()
                    }

                    override fun onError(call: retrofit2.Call<ResponseBody>?, error: APIError?) {
                        super.onError(call, error)
                        // On error only the dialog is closed; the callback is never called.
                        LoadingDialog.dismissLoading()
                    }
                })
    }

    // SoftKeyboard listener
    override fun onSoftKeyboardOpened(keyboardHeight: Int) {
        // 键盘弹出后，若插入点被键盘遮挡，则滚动到插入点
        if (fragmentManager?.findFragmentByTag("dialog") == null &&
                                          mIsInInsertMode &&
                                          curEditMsgPos != (-1)) {
            // Acts only in insert mode with a known position while no fragment tagged "dialog" is
            // shown. It scrolls when the keyboard is taller than the space below the placeholder
            // row plus the status bar height. Example: a 1920 screen, a row bottom at 1500 and a
            // status bar of 60 give a threshold of 480.
            var screenHeight = ScreenUtils.getScreenHeight()

            val view = recycler_view.layoutManager!!.findViewByPosition(curEditMsgPos)
            val location = IntArray(2)
            // A row that is not laid out yields a null view, and then no scroll happens.
            view?.getLocationOnScreen(location)


            if (view != null && keyboardHeight > (screenHeight - (location[1] + view.height)) + ScreenUtils.getStatusBarHeight()) {
                recycler_view.postDelayed({recycler_view.smoothScrollToPosition(curEditMsgPos)}, 300)
            }
        }
    }

    override fun onSoftKeyboardClosed() {
        // Animates back only if the recycler has been shifted.
        if (recycler_view.translationY != 0F) {
            recycler_view.animate().translationY(0f).start()
        }
    }

    /**
     * Returns nothing, so the host decides whether the back press continues.
     */
    fun onBackPressed() {
        if (mIsInInsertMode){
            removeInsertHolder()
        }
    }

    fun removeInsertHolder() {
        // Removes the placeholder directly from story.messages, not through storyEditor. When the
        // placeholder is absent, nothing changes, including mIsInInsertMode.
        story?.run {
            if (messages.contains(MessageItem.MSG_INSERT_HOLDER)) {
                messages.remove(MessageItem.MSG_INSERT_HOLDER)
                if (curEditMsgPos != -1){
                    recycler_view.adapter!!.notifyItemRemoved(curEditMsgPos)
                }
                mIsInInsertMode = false
            }
        }
    }


    /**
     * Request codes for dialogs started with this fragment as the target. Picture picks use the
     * literal codes 1 and 3 instead.
     */
    companion object {
        const val REQ_ADD_ROLE = 100
        const val REQ_EDIT_MSG = 101
        const val REQ_EDIT_ROLE = 102
        const val REQ_DELETE_ROLE = 103

    }


}
