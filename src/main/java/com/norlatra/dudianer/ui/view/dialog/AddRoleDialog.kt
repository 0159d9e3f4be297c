/*
 * Lets the user create or edit a role in a dialog. The role arrives wrapped in the arguments, and
 * the name field drives the save button. Tapping the avatar opens a picture picker, and the picked
 * image is compressed and uploaded off the main thread. The avatar returned by the server is then
 * copied onto the held role. Save and delete report to the target fragment by calling its
 * onActivityResult directly, with the role wrapped under the shared key, then dismiss the dialog.
 * show supplies both the arguments and the target.
 */
package com.norlatra.dudianer.ui.view.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.AppCompatImageView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout

import com.bumptech.glide.Glide
import com.norlatra.common.util.StringUtils
import com.norlatra.common.widget.RoundTextView
import com.norlatra.dialog.listener.DialogListener
import com.norlatra.dudianer.R
import com.norlatra.dudianer.helper.AppHelper
import com.norlatra.dudianer.helper.ImageUtils
import com.norlatra.dudianer.helper.LoadingDialog
import com.norlatra.dudianer.model.api.ApiClient
import com.norlatra.dudianer.model.bean.Role
import com.norlatra.dudianer.ui.activity.SelectPictureActivity
import com.norlatra.dudianer.ui.fragment.EditStoryFragment
import com.norlatra.dudianer.ui.widget.BezelImageView

import java.io.File
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.lang.ref.WeakReference
import kotlinx.coroutines.CancellationException
import org.parceler.Parcels

class AddRoleDialog : DialogFragment(), View.OnClickListener {
    /**
     * Null when the arguments carry no role; in that case save does nothing and an uploaded avatar
     * is not stored anywhere.
     */
    var role: Role? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        arguments?.let {
            val roleParcel = arguments.getParcelable<Parcelable>(KEY_EDIT_INFO)
            // Parcels.unwrap reverses the Parcels.wrap done in show, giving back the Role object.
            role = Parcels.unwrap(roleParcel)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.add_role_dialog, container, false)

        val nameEditText = view.findViewById<EditText>(R.id.edit_name)

        // The watcher is added before the name is prefilled below, so setText also runs it and the
        // save button starts out matching the prefilled name.
        nameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                val btnSave = view.findViewById<Button>(R.id.btn_save)
                val nameEditText = view.findViewById<EditText>(R.id.edit_name)
                // Save is enabled only for a non-empty name: typing "a" enables it, and deleting
                // back to "" disables it again. The text colour below follows the same state.
                btnSave.isEnabled = nameEditText.text.isNotEmpty()
                if (btnSave.isEnabled) {
                    btnSave.setTextColor(resources.getColor(R.color.textColorPrimary))
                } else {
                    btnSave.setTextColor(resources.getColor(R.color.white))
                }
                // Uses equality, so the notice appears whenever the length lands on exactly 10.
                // That happens when typing the tenth character or when deleting from 11 down to
                // 10, but never at other lengths.
                if (nameEditText.text.length == 10) {
                    AppHelper.showSuccessToast("名称最多输入10个字")
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
        // A non-empty name means an existing role is being edited. The dialog then shows the
        // delete button, the current avatar and the edit-avatar icon.
        if (!TextUtils.isEmpty(role?.name)) {
            nameEditText.setText(role?.name)
            val btnDelete = view.findViewById<RoundTextView>(R.id.btn_delete)
            btnDelete.visibility = View.VISIBLE
            val requestManager = Glide.with(this)
            requestManager.load(role?.avatar).into(view.findViewById<BezelImageView>(R.id.iv_avatar))
            val editAvatarIcon = view.findViewById<AppCompatImageView>(R.id.iv_edit_avatar)
            editAvatarIcon.visibility = View.VISIBLE
        }

        // All three clickable views share this dialog's onClick, which tells them apart by
        // comparing view identity.
        view.findViewById<View>(R.id.avatar_container).setOnClickListener(this)
        view.findViewById<View>(R.id.btn_delete).setOnClickListener(this)
        view.findViewById<View>(R.id.btn_save).setOnClickListener(this)

        return view
    }

    /**
     * Reached only from the confirm callback of the delete confirmation dialog.
     */
    private fun deleteAndExit() {
        val intent = Intent()
        intent.putExtra(AddRoleDialog.KEY_EDIT_INFO, Parcels.wrap(this.role))
        // Delete reports with the fixed code REQ_DELETE_ROLE instead of targetRequestCode, so the target tells
        // delete from save by request code.
        targetFragment?.onActivityResult(EditStoryFragment.REQ_DELETE_ROLE, Activity.RESULT_OK, intent)
        // dismissAllowingStateLoss does not throw if the host has already saved its state.
        dismissAllowingStateLoss()
    }

    private fun onBtnSaveClick() {
        // A local copy lets the mutable property be smart-cast to non-null for the rest of the
        // method.
        val role = role
        if (role != null) {
            val view = this.view!!
            val nameEditText = view.findViewById<EditText>(R.id.edit_name)
            role.name = nameEditText.text.toString()
            // An avatar is required. Without one, a toast is shown and the dialog stays open with
            // the typed name already written into the role.
            if (TextUtils.isEmpty(role.avatar)) {
                AppHelper.showSuccessToast("请上传头像")
            } else {
                val intent = Intent()
                intent.putExtra(AddRoleDialog.KEY_EDIT_INFO, Parcels.wrap(this.role))
                // Uses the request code that show passed to setTargetFragment, which is how the
                // target tells a save apart from a delete.
                targetFragment?.onActivityResult(
                    targetRequestCode,
                    Activity.RESULT_OK,
                    intent
                )
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onClick(view: View) {
        when (view) {
            this.view!!.findViewById<Button>(R.id.btn_save) -> {
                onBtnSaveClick()
            }
            this.view!!.findViewById<RoundTextView>(R.id.btn_delete) -> {
                // Deletion is not immediate: it happens only if the user confirms in this dialog.
                HeaderImgDialog.showDialog(
                    fragmentManager, null,
                    "删除角色后，每一话该角色的对话都将被删除，请慎重操作。确认删除吗？",
                    R.drawable.header_delete,
                    "删除",
                    object : DialogListener {
                        override fun onConfirm() {
                            deleteAndExit()
                        }
                    }
                )
            }
            this.view!!.findViewById<FrameLayout>(R.id.avatar_container) -> {
                startSelectPictureActivity()
            }
        }
    }


    private fun startSelectPictureActivity() {
        // Request code 1 is the value that onActivityResult checks for. The cast below requires
        // the host context to be an Activity.
        startActivityForResult(Intent(context, SelectPictureActivity::class.java), 1)
        (context as Activity).overridePendingTransition(
            R.anim.slide_bottom_in,
            R.anim.stay
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // The result code is not checked. Any returned intent for request 1 is handled, and its
        // "path" extra must be non-blank.
        if (requestCode == 1 && data != null) {
            val path = data.getStringExtra("path")
            if (StringUtils.isTrimEmpty(path)) {
                AppHelper.showToast("上传头像失败")
            } else {
                // The coroutine holds the dialog only weakly, so a dialog closed during the upload
                // is not kept alive by it.
                val ref = asReference()
                // The outer coroutine runs on Main, so showing the loading dialog and calling
                // showRole happen on the UI thread. The blocking upload runs in a nested IO
                // coroutine, and await suspends Main without blocking it.
                GlobalScope.async(Dispatchers.Main) {
                    // The final false is passed through to the loading dialog helper as given.
                    LoadingDialog.showLoadingCancelable(ref().context, "图片上传中", false)
                    val deferred = GlobalScope.async(Dispatchers.IO) {
                        addRole(path)
                    }
                    deferred.let {
                        // A failed upload (no network, say) is shown as one, as a null role is.
                        val role = try {
                            deferred.await()
                        } catch (e: IOException) {
                            null
                        }
                        // A null role here means either a failed upload or no role from the
                        // server, and both lead to the failure toast.
                        showRole(role)
                    }
                }
            }
        }
    }

    /**
     * Blocks on the network through the synchronous execute, so it must not run on the main
     * thread. It returns null when compression gives no bytes or the response is unsuccessful.
     * IOException from execute reaches the caller.
     */
    @Throws(IOException::class)
    fun addRole(path: String): Role? {
        val file = File(path)
        var uploadedRole: Role? = null
        val compressImageFile = ImageUtils.compressImageFile(path, 300L, 100)
        if (compressImageFile != null && compressImageFile.size != 0) {
            // Builds a form with one "avatar" part. The part carries the original file's name but
            // the compressed bytes.
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "avatar", file.name,
                    RequestBody.create(MediaType.parse("image/*"), compressImageFile)
                )
                .build()

            val response = ApiClient.getInstance()
                .apiService.addRole(requestBody).execute()
            if (response.isSuccessful) {
                // body() may itself be null, which the caller treats as failure.
                uploadedRole = response.body()
            }
        }

        return uploadedRole
    }

    /**
     * Dismisses the loading dialog in both outcomes. On success only the avatar is taken from the
     * server's role; the name and other fields of the held role stay as they were.
     */
    internal fun showRole(role: Role?) {
        LoadingDialog.dismissLoading()
        if (role == null) {
            AppHelper.showToast("上传头像失败")
        } else {
            this.role?.avatar = role.avatar
            val requestManager = Glide.with(this)
            requestManager.load(this.role?.avatar)
                .into(view!!.findViewById<BezelImageView>(R.id.iv_avatar))
            val editAvatarIcon = view!!.findViewById<AppCompatImageView>(R.id.iv_edit_avatar)
            editAvatarIcon.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Lets target fragments read the wrapped role from result intents without access to the
         * private key.
         */
        fun getExtraKey(): String {
            return AddRoleDialog.KEY_EDIT_INFO
        }

        /**
         * The same key carries the role in the arguments and in result extras. Callers read it
         * through getExtraKey.
         */
        private var KEY_EDIT_INFO = "edit_info"

        /**
         * Returns silently when there is no FragmentManager. Any fragment tagged "dialog" is
         * removed in the same transaction, so only one such dialog is shown at a time. Adding to
         * the back stack means back navigation closes the dialog.
         */
        fun show(
            fragmentManager: FragmentManager?,
            target: Fragment, requestCode: Int, role: Role
        ) {
            val fm = fragmentManager ?: return
            val ft = fm.beginTransaction()
            val prev = fm.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            val arguments = Bundle()
            arguments.putParcelable(KEY_EDIT_INFO, Parcels.wrap(role))
            val dialogFragment = AddRoleDialog()
            dialogFragment.setTargetFragment(target, requestCode)
            dialogFragment.arguments = arguments
            // Any exception thrown while showing is caught and ignored, so a failed show leaves no
            // dialog and reports nothing.
            try {
                dialogFragment.show(ft, "dialog")
            } catch (e: Exception) {
            }

        }
    }
}

/** Holds its target weakly; calling it after the target is gone cancels the calling coroutine. */
private class Ref<T : Any>(obj: T) {
    private val weakRef = WeakReference(obj)
    operator fun invoke(): T = weakRef.get() ?: throw CancellationException()
}
/**
 * Wraps any non-null receiver in a Ref, which holds it weakly.
 */
private fun <T : Any> T.asReference() = Ref(this)
