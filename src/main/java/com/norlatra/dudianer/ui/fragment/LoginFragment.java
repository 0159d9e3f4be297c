/*
 * Drives a phone-number and auth-code login screen. Two text watchers enable or disable the login
 * button and the clear icon from the contents of both fields. A soft-keyboard watcher slides the
 * form body and header up by however much the keyboard would cover, and shrinks and fades the
 * logo, then reverses all of it when the keyboard closes. Listeners are attached in onViewCreated
 * through initListener and detached in onDestroyView, which also releases LoginManager and the
 * fragment's own immersion bar.
 */
package com.norlatra.dudianer.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.norlatra.common.bar.ImmersionBar;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.util.ScreenUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.app.account.login.impl.LoginManager;
import com.norlatra.dudianer.app.account.login.impl.PasswordCredentials;
import com.norlatra.dudianer.helper.SoftKeyboardWatcher;
import com.norlatra.dudianer.ui.activity.LoginActivity;
import com.norlatra.dudianer.ui.base.BaseFragment;
import com.tencent.bugly.crashreport.CrashReport;

public class LoginFragment extends BaseFragment implements View.OnClickListener, SoftKeyboardWatcher
        .OnSoftKeyboardListener {
    @BindView(R.id.login_iv_clean_phone) ImageView mLoginIvCleanPhone;
    @BindView(R.id.login_et_mobile) EditText mLoginEtMobile;
    @BindView(R.id.login_et_authcode) EditText mLoginEtAuthcode;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.login_logo) ImageView mLoginLogo;
    @BindView(R.id.login_btn_authcode) Button mLoginBtnAuthcode;
    @BindView(R.id.login_btn_login) Button mLoginBtnLogin;
    @BindView(R.id.login_body) LinearLayout mLoginBody;
    @BindView(R.id.login_header) FrameLayout mLoginHeader;
    @BindView(R.id.login_root_layout) LinearLayout mLoginRootLayout;
    private SoftKeyboardWatcher mKeyboardWatcher;

    /**
     * zoomIn shrinks the logo to this scale and zoomOut grows it back from it, so both must read
     * the same value.
     */
    private float scale = 0.8f;     //缩放大小控制
    /**
     * Read once in onViewCreated, and used by onSoftKeyboardOpened to work out the free space
     * below the form.
     */
    private int mScreenHeight = 0;

    private ImmersionBar mImmersionBar;

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getAttachActivity().setDefaultBackNavigation();
        mToolbar.setTitle("注册/登录");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.textColorPrimary));
        // The host activity must be a LoginActivity or this cast throws; in modal mode the back
        // arrow becomes a close icon.
        if (((LoginActivity) getAttachActivity()).isModal()) {
            mToolbar.setNavigationIcon(R.drawable.ic_close);
        }

        mScreenHeight = ScreenUtils.getScreenHeight();
        // The watcher observes the activity's content root, not this fragment's view.
        mKeyboardWatcher = new SoftKeyboardWatcher(getActivity().findViewById(android.R.id.content));
        // Add the listener (Fragment should implement the listener interface)
        mKeyboardWatcher.addListener(this);
        mLoginBtnAuthcode.setOnClickListener(this);
        mLoginBtnLogin.setOnClickListener(this);
        mLoginIvCleanPhone.setOnClickListener(this);
        // The button starts disabled, and only the text watchers enable it, once either field has
        // text.
        mLoginBtnLogin.setEnabled(false);
        int statusBarHeight = ScreenUtils.getStatusBarHeight();
        // The header grows by the status bar height and the logo moves down by the same amount, so
        // the logo stays clear of the status bar in the immersive layout.
        mLoginHeader.getLayoutParams().height = mLoginHeader.getLayoutParams().height + statusBarHeight;
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mLoginLogo.getLayoutParams();
        flp.topMargin = statusBarHeight;
        mLoginLogo.setLayoutParams(flp);

        initListener();
        // 已经登陆过的用户显示不一样
        boolean isNewUser = PreferencesUtil.get("is_new_usr", true);
        if (!isNewUser) {
            mLoginBtnLogin.setText("登录");
            mLoginBtnLogin.setBackgroundResource(R.drawable.selector_btn_login_bg);
        }
    }

    @Override
    public void onClick(View v) {

        if (v == mLoginBtnAuthcode) {
            // While canSendAuthCode() is false, taps on the code button are ignored.
            if (LoginManager.getInstance().canSendAuthCode()) {
                LoginManager.getInstance().sendAuthCode(mLoginEtMobile.getText().toString(), mLoginBtnAuthcode);
            }
        } else if (v == mLoginBtnLogin) {

            PasswordCredentials credentials = new PasswordCredentials();
            credentials.username = mLoginEtMobile.getText().toString().trim();
            credentials.password = mLoginEtAuthcode.getText().toString().trim();
            // Both inputs are trimmed before being placed in the credentials.
            AccountManager.getInstance().login(1, credentials);
        } else if (v == mLoginIvCleanPhone) {
            // Clearing the phone field runs mLoginEtMobileTextWatcher, which hides the clear icon
            // and disables login if the code field is also empty.
            TextKeyListener.clear(mLoginEtMobile.getText());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private TextWatcher mLoginEtMobileTextWatcher;
    private TextWatcher mLoginEtAuthcodeTextWatcher;

    private void initListener() {
        mLoginEtMobileTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is disabled only when both fields are empty. In that case the text
                // color depends on whether the button shows the returning-user label set in
                // onViewCreated.
                if (TextUtils.isEmpty(s) && StringUtils.isEmpty(mLoginEtAuthcode.getText())) {
                    ViewUtils.setGone(mLoginIvCleanPhone, true);
                    mLoginBtnLogin.setEnabled(false);
                    if (TextUtils.equals(mLoginBtnLogin.getText(), "登录")) {
                        mLoginBtnLogin.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorSecondary));
                    } else {
                        mLoginBtnLogin.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    }
                } else {
                    ViewUtils.setGone(mLoginIvCleanPhone, false);
                    mLoginBtnLogin.setEnabled(true);
                    mLoginBtnLogin.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                }

            }
        };
        mLoginEtMobile.addTextChangedListener(mLoginEtMobileTextWatcher);
        mLoginEtAuthcodeTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // While canSendAuthCode() is false, anything typed into the code field is cleared
                // at once.
                if (!LoginManager.getInstance().canSendAuthCode()) {
                    TextKeyListener.clear(mLoginEtAuthcode.getText());
                }

                // Uses the same both-empty rule as the phone watcher, but the enabled text color
                // comes from the is_new_usr flag, not from the button label.
                if (TextUtils.isEmpty(s) && StringUtils.isEmpty(mLoginEtMobile.getText())) {
                    mLoginBtnLogin.setEnabled(false);
                    mLoginBtnLogin.setTextColor(ContextCompat.getColor(getContext(), R.color
                            .textColorSecondary));
                } else {
                    mLoginBtnLogin.setEnabled(true);
                    boolean isNewUser = PreferencesUtil.get("is_new_usr", true);
                    if (isNewUser) {
                        mLoginBtnLogin.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    } else {
                        mLoginBtnLogin.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimary));
                    }
                }
            }
        };
        mLoginEtAuthcode.addTextChangedListener(mLoginEtAuthcodeTextWatcher);
    }

    /**
     * Scales the view down to scale around its bottom center, fades it out and moves it up by dist
     * over 300 ms. For example, dist 220 ends at translationY -220, scale 0.8 and alpha 0.
     */
    public void zoomIn(View view, float dist) {
        view.setPivotY(view.getHeight());       //围绕底部中心缩放
        view.setPivotX(view.getWidth() / 2);
        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator outAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1f, scale);
        ObjectAnimator outAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1f, scale);
        ObjectAnimator outAnimatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        ObjectAnimator out = ObjectAnimator.ofFloat(view, "translationY", 0f, -dist);
        mAnimatorSet.play(out).with(outAnimatorX).with(outAnimatorY).with(outAnimatorAlpha);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.start();
    }

    public void zoomOut(View view) {
        // A translationY of 0 means zoomIn never moved the view, so there is nothing to reverse.
        if (view.getTranslationY() == 0) {
            return;
        }
        view.setPivotY(view.getHeight());
        view.setPivotX(view.getWidth() / 2);
        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator outAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", scale, 1f);
        ObjectAnimator outAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", scale, 1f);
        ObjectAnimator outAnimatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        // The animation starts from the current translationY, so it also reverses a partly
        // finished zoomIn.
        ObjectAnimator out = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0f);
        mAnimatorSet.play(out).with(outAnimatorX).with(outAnimatorY).with(outAnimatorAlpha);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.start();
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        Logger.d("----->show:" + keyboardHeightInPx);

        int[] location = new int[2];
        mLoginBody.getLocationOnScreen(location);// 获取当前坐标
        int x = location[0];
        int y = location[1];

        Logger.d("y = " + y + ",x=" + x);

        // Free space is the screen height minus the form's bottom edge, plus the status bar
        // height. Example: screen 1920, y 900, body height 600, status bar 60 gives 480, so a 700
        // px keyboard shifts everything up by 220.
        int bottom = mScreenHeight - (y + mLoginBody.getHeight()) + ScreenUtils.getStatusBarHeight();

        Logger.d("bottom = " + bottom + ", status=" + ScreenUtils.getStatusBarHeight());
        Logger.d("con-h = " + mLoginBody.getHeight());
        // When the keyboard fits within the free space, nothing moves. The body, the header and
        // the logo all use the same shift.
        if (keyboardHeightInPx > bottom) {
            // Both slides start from 0, not from the current offset.
            ObjectAnimator bodyAnim = ObjectAnimator.ofFloat(mLoginBody, "translationY", 0f, -(keyboardHeightInPx -
                    bottom));
            bodyAnim.setDuration(300);
            bodyAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            bodyAnim.start();

            ObjectAnimator headerAnim = ObjectAnimator.ofFloat(mLoginHeader, "translationY", 0f, -(keyboardHeightInPx -
                    bottom));
            headerAnim.setDuration(300);
            headerAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            headerAnim.start();

            zoomIn(mLoginLogo, keyboardHeightInPx - bottom);
        }
    }

    @Override
    public void onSoftKeyboardClosed() {
        Logger.d("----->hide");
        ObjectAnimator bodyAnim = ObjectAnimator.ofFloat(mLoginBody, "translationY", mLoginBody.getTranslationY(), 0f);
        bodyAnim.setDuration(300);
        bodyAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        bodyAnim.start();

        // The header's start value is taken from the body's translationY, read right after the
        // body animation starts.
        ObjectAnimator headerAnim = ObjectAnimator.ofFloat(mLoginHeader, "translationY", mLoginBody.getTranslationY(), 0f);
        headerAnim.setDuration(300);
        headerAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        headerAnim.start();
        zoomOut(mLoginLogo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null checks cover views and watchers that were never set because onViewCreated did
        // not finish.
        if (mKeyboardWatcher != null) {
            mKeyboardWatcher.removeListener(this);
        }
        // LoginManager is released on every view teardown, so any state it holds for this screen
        // ends with the view.
        LoginManager.getInstance().release();
        if (mLoginEtMobile != null && mLoginEtMobileTextWatcher != null) {
            mLoginEtMobile.removeTextChangedListener(mLoginEtMobileTextWatcher);
        }
        if (mLoginEtAuthcode != null && mLoginEtAuthcodeTextWatcher != null) {
            mLoginEtAuthcode.removeTextChangedListener(mLoginEtAuthcodeTextWatcher);
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        // The activity's immersion bar is destroyed first, and the fragment then builds its own,
        // tied to R.id.top_view with dark status-bar text. Failures are reported to Bugly and
        // logged, not rethrown.
        try {
            ImmersionBar immersionBar = getAttachActivity().getImmersionBar();
            if (immersionBar != null) {
                immersionBar.destroy();
            }
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar
                    .statusBarView(R.id.top_view)
                    .statusBarDarkFont(true)
                    .flymeOSStatusBarFontColor(R.color.textColorPrimary)
                    .init();
        } catch (Throwable t) {
            if (t != null) {
                CrashReport.postCatchedException(t);
                Logger.t("CATCH_ERROR").e(t.toString());
            }
        }
    }
}
