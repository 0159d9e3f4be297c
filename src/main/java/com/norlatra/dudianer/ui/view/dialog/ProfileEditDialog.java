/*
 * Edits the logged-in user's name and avatar in a dialog built on BaseDialog. onCreateView
 * inflates the layout, fills it from AccountManager's current user and registers a
 * SoftKeyboardWatcher on rootLayout. setUiBeforeShow wires the close, avatar and save views. The
 * avatar view starts a picture picker through ProfileFragment, and setAvatarPath stores a chosen
 * path and shows it. Saving checks the input, sends a multipart form to updateUser and, on
 * success, updates AccountManager and dismisses. The keyboard callbacks slide dialogLayout up when
 * the keyboard would cover it and back down when the keyboard closes.
 */
package com.norlatra.dudianer.ui.view.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.orhanobut.logger.Logger;
import com.norlatra.common.animation.fade.FadeInAnimator;
import com.norlatra.common.animation.fade.FadeOutAnimator;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.FileUtils;
import com.norlatra.common.util.KeyboardUtils;
import com.norlatra.common.util.ScreenUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.widget.RoundTextView;
import com.norlatra.dialog.util.DrawableUtils;
import com.norlatra.dialog.widget.base.BaseDialog;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.app.account.UserInfo;
import com.norlatra.dudianer.helper.AppHelper;
import com.norlatra.dudianer.helper.LoadingDialog;
import com.norlatra.dudianer.helper.SoftKeyboardWatcher;
import com.norlatra.dudianer.model.api.APIError;
import com.norlatra.dudianer.model.api.ApiCallback;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.image.ImageLoader;
import com.norlatra.dudianer.ui.activity.SelectPictureActivity;
import com.norlatra.dudianer.ui.fragment.ProfileFragment;
import com.norlatra.dudianer.ui.widget.BezelImageView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ProfileEditDialog extends BaseDialog<ProfileEditDialog> implements SoftKeyboardWatcher.OnSoftKeyboardListener
{
    private ViewGroup contentContainer;
    private View contentView;
    /**
     * Filled by the findViewById calls in onCreateView, so it is null until that method has run.
     */
    BezelImageView avatarImage;
    AppCompatTextView userIdText;
    AppCompatEditText usernameEdit;
    RoundTextView saveButton;
    AppCompatImageView closeButton;

    private SoftKeyboardWatcher keyboardHelper;

    /**
     * Null until setAvatarPath gets a non-blank path; while null, a save sends only the name.
     */
    private String avatarPath;

    /**
     * The picker is started through this fragment, so the activity result goes to the fragment,
     * not to the dialog.
     */
    private ProfileFragment profileFragment;

    /**
     * Read once at construction and used in onSoftKeyboardOpened to work out the free space below
     * the dialog.
     */
    private int screenHeight;

    public ProfileEditDialog(final ProfileFragment fragment)
    {
        super(fragment.getContext());
        this.profileFragment = fragment;
        screenHeight = ScreenUtils.getScreenHeight();
    }

    @Override public View onCreateView()
    {
        // Width scale and fade animations are set on BaseDialog here, before the content view is
        // built.
        widthScale(0.7f).showAnim(new FadeInAnimator()).dismissAnim(new FadeOutAnimator());
        contentView = View.inflate(context, R.layout.dialog_profile_edit, null);
        contentContainer = contentView.findViewById(R.id.container);
        closeButton = contentView.findViewById(R.id.iv_close);
        avatarImage = contentView.findViewById(R.id.iv_avatar);
        userIdText = contentView.findViewById(R.id.tv_userid);
        usernameEdit = contentView.findViewById(R.id.et_username);
        saveButton = contentView.findViewById(R.id.tv_save);

        ImageLoader.load(ImageLoader.with(contentView), AccountManager.getInstance().getUser().avatar, avatarImage,
                R.drawable.ic_profile_avatar);
        // These lines read AccountManager.getUser() three times and expect a logged-in user.
        userIdText.setText("ID: " + AccountManager.getInstance().getUser().id);
        usernameEdit.setText(AccountManager.getInstance().getUser().name);
        // Places the cursor after the current name.
        usernameEdit.setSelection(usernameEdit.length());

        // The watcher observes rootLayout from BaseDialog and calls the two keyboard methods
        // below; dismiss removes the listener again.
        keyboardHelper = new SoftKeyboardWatcher(rootLayout);
        keyboardHelper.addListener(this);

        // White background with corners rounded to 12 dp.
        contentContainer
                .setBackgroundDrawable(DrawableUtils.createRoundedDrawable(Color.parseColor("#ffffff"), ConvertUtils.dp2px(12.0F)));
        return contentView;
    }

    @Override public void setUiBeforeShow()
    {
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(final View v)
            {
                dismiss();
            }
        });
        avatarImage.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(final View v)
            {
                Intent intent = new Intent(getContext(), SelectPictureActivity.class);
                // The picker is started with request code 1, and the next line casts context to
                // Activity, so this dialog needs an activity context.
                profileFragment.startActivityForResult(intent, 1);
                ((Activity) context).overridePendingTransition(R.anim.slide_bottom_in, R.anim.stay);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(final View v)
            {
                final String name = usernameEdit.getText().toString().trim();
                // The checks run in order: a blank name after trimming is rejected; then no new
                // avatar plus an unchanged name is rejected. For example, if the stored name is
                // "Ann", the field holds "Ann" and no picture was picked, a toast is shown and no
                // request is sent.
                if (StringUtils.isEmpty(name))
                {
                    AppHelper.showToast("用户名不能为空");
                }
                else if (avatarPath == null && TextUtils.equals(usernameEdit.getText().toString(),
                        AccountManager.getInstance().getUser().name))
                {
                    AppHelper.showToast("请修改后保存");
                }
                else
                {
                    final MultipartBody body;
                    // When the stored path points to a file that no longer exists, only the name
                    // part is sent.
                    if (avatarPath != null)
                    {
                        File file = new File(avatarPath);
                        if (FileUtils.isFileExists(file))
                        {
                            body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("name", name)
                                    .addFormDataPart("avatar", file.getName(),
                                            RequestBody.create(MediaType.parse("image/*"), file)).build();
                        }
                        else
                        {
                            body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("name", name)
                                    .build();
                        }
                    }
                    else
                    {
                        body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("name", name)
                                .build();
                    }

                    // The keyboard is hidden before the loading indicator appears, and the request
                    // uses the current user's id.
                    KeyboardUtils.hideSoftInput(usernameEdit);
                    LoadingDialog.showDefaultLoading();
                    ApiClient.getInstance().getApiService().updateUser(AccountManager.getInstance().getUserId(), body)
                            .enqueue(new ApiCallback<UserInfo>()
                            {
                                @Override protected void onSuccess(final retrofit2.Call<UserInfo> call, final UserInfo data)
                                {
                                    // The loading indicator is closed before AccountManager gets
                                    // the returned UserInfo, and then the dialog closes.
                                    LoadingDialog.dismissLoading();
                                    AppHelper.showSuccessToast("修改成功");
                                    AccountManager.getInstance().updateProfile(data);

                                    dismiss();
                                }

                                @Override protected void onError(final retrofit2.Call<UserInfo> call, final APIError error)
                                {
                                    // After the base error handling, a toast is shown and the
                                    // dialog stays open, so the user can try again.
                                    super.onError(call, error);
                                    AppHelper.showToast("修改失败");
                                }
                            });
                }
            }
        });
    }

    @Override public void dismiss()
    {
        // keyboardHelper is null if onCreateView never ran; removing the listener stops keyboard
        // callbacks on a closed dialog.
        if (keyboardHelper != null)
        {
            keyboardHelper.removeListener(this);
        }
        KeyboardUtils.hideSoftInput(usernameEdit);
        super.dismiss();
    }

    public void setAvatarPath(String avatarPath)
    {
        // Blank or whitespace-only paths are ignored, so the previous avatarPath stays in place.
        if (!StringUtils.isTrimEmpty(avatarPath))
        {
            this.avatarPath = avatarPath;
            ImageLoader.load(ImageLoader.with(contentView), avatarPath, avatarImage,
                    R.drawable.ic_profile_avatar);
            // Opening the keyboard here makes the watcher call onSoftKeyboardOpened, which may
            // shift the dialog up.
            KeyboardUtils.showSoftInput(usernameEdit);
        }
    }

    @Override public void onSoftKeyboardOpened(final int keyboardHeight)
    {
        // Focus is cleared on every keyboard open.
        usernameEdit.clearFocus();
        Logger.t("SoftKeyboard").d("----->show:" + keyboardHeight);
        int[] loc = new int[2];
        // loc[1] is the dialog's top edge in screen coordinates.
        dialogLayout.getLocationOnScreen(loc);
        int x = loc[0];
        int y = loc[1];

        Logger.t("SoftKeyboard").d("y = " + y + ",x=" + x);

        // space left between the bottom of the dialog and the bottom of the screen
        int distance = screenHeight - (y + dialogLayout.getHeight() + ScreenUtils.getStatusBarHeight());
        // Example: with screenHeight 1920, y 600, height 800 and a 60 px status bar, distance is
        // 460; a 700 px keyboard exceeds that, so the dialog slides up by 240 px over 250 ms. If
        // the keyboard fits in the free space, nothing moves.
        if (keyboardHeight > distance)
        {
            ObjectAnimator translationY = ObjectAnimator.ofFloat(dialogLayout, "translationY", 0,
                    -(keyboardHeight - distance));
            translationY.setDuration(250L);
            translationY.setInterpolator(new AccelerateDecelerateInterpolator());
            translationY.start();
        }
    }

    @Override public void onSoftKeyboardClosed()
    {
        Logger.t("SoftKeyboard").d("----->hide");

        // The animation starts from the current translation, so it returns the dialog to 0 whether
        // or not the open step moved it.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(dialogLayout, "translationY",
                dialogLayout.getTranslationY(), 0);
        translationY.setDuration(250L);
        translationY.setInterpolator(new AccelerateDecelerateInterpolator());
        translationY.start();
    }
}
