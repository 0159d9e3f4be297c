/*
 * Handles phone verification around login: it sends an SMS code with a 60-second countdown on the
 * send button, and it runs a captcha check that must pass before codes may be sent.
 * canSendAuthCode returns true only after a captcha has been verified; otherwise it opens an
 * AuthCodeDialog. That dialog's confirm action posts the typed code and sets verified when the
 * server answers with no content. The single instance holds the verified flag, the latest
 * countdown and the open dialog. release cancels the countdown and dismisses the dialog, and
 * AccountManager resets verified on logout.
 */
package com.norlatra.dudianer.app.account.login.impl;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.Button;

import com.orhanobut.logger.Logger;
import com.norlatra.common.ActivityStack;
import com.norlatra.common.animation.fade.FadeInAnimator;
import com.norlatra.common.animation.fade.FadeOutAnimator;
import com.norlatra.common.util.RegexUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.dialog.listener.DialogAction;
import com.norlatra.dialog.listener.DialogListener;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.app.DudianerApplication;
import com.norlatra.dudianer.helper.AppHelper;
import com.norlatra.dudianer.helper.LoadingDialog;
import com.norlatra.dudianer.model.api.APIError;
import com.norlatra.dudianer.model.api.ApiCallback;
import com.norlatra.dudianer.model.api.ApiClient;

public class LoginManager {

    /**
     * Set only by a captcha check that returns no content, or through setVerified; stays true
     * until logout resets it.
     */
    private boolean verified;

    /**
     * The last countdown started, kept so release can cancel it.
     */
    private CountDownTimer countDownTimer;

    /**
     * The open captcha dialog, or null after its first action or release; this stops a second
     * dialog from being shown on top of one already showing.
     */
    private AuthCodeDialog dialog;

    private static class SingletonHolder {
        private static final LoginManager INSTANCE = new LoginManager();
    }

    public static LoginManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void sendAuthCode(String phone, final Button view) {
        // A blank or non-matching phone number stops here with a toast, before any request or
        // countdown.
        if (StringUtils.isTrimEmpty(phone)) {
            AppHelper.showToast("手机号不能为空");
            return;
        }
        if (!RegexUtils.isMobileExact(phone)) {
            AppHelper.showToast("请输入正确的手机号");
            return;
        }

        // A reply with a body and an empty 204 reply both count as sent.
        ApiClient.getInstance().getApiService().sendSms(phone).enqueue(new ApiCallback<String>() {
            @Override
            protected void onSuccess(retrofit2.Call<String> call, String data) {
                AppHelper.showSuccessToast("短信已发送，请及时查收");
            }

            @Override
            protected void onNoContent(retrofit2.Call<String> call) {
                Logger.t("auth").i("204");
                AppHelper.showSuccessToast("短信已发送，请及时查收");
            }

            @Override
            protected void onError(retrofit2.Call<String> call, APIError error) {
                super.onError(call, error);
                AppHelper.showToast("短信发送失败");
            }
        });

        // Starts right after the request is queued, without waiting for its result. The seconds
        // shown come from integer division: 45500 ms left shows 45.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling on every tick keeps the button locked for the whole minute.
                view.setEnabled(false);
                view.setTextColor(Utils.getResources().getColor(R.color.textColorPrimary));
                String seconds = millisUntilFinished / 1000 + "";
                view.setText(seconds);
            }

            @Override
            public void onFinish() {
                view.setEnabled(true);
                view.setTextColor(Color.parseColor(""));
                view.setText("");
            }
        };
        countDownTimer.start();
    }

    /**
     * Returns false whenever it shows a dialog or one is already open, so callers must call again
     * after the check passes.
     */
    public boolean canSendAuthCode() {
        boolean result = false;
        if (!verified) {
            // If a dialog is already showing, no new one is built.
            if (dialog == null || !dialog.isShowing()) {
                dialog = createDialog(ActivityStack.getInstance().topActivity(), "", new DialogListener() {
                    @Override
                    public void onAction() {
                        // Reads the code from the dialog held in the field at the time of the tap.
                        final String code = dialog.getCode();
                        if (StringUtils.isTrimEmpty(code)) {
                            AppHelper.showToast("");
                            return;
                        }
                        // Runs on the main executor, like the other loading dialog calls.
                        DudianerApplication.mainExecutor.execute(new Runnable() {
                            @Override public void run() {
                                LoadingDialog.showLoadingCancelable(ActivityStack.getInstance().currentActivity(),
                                        Utils.getResources().getString(R.string.loading), true);

                                ApiClient.getInstance().getApiService().checkCaptcha(code).enqueue(new ApiCallback<String>() {
                                    @Override
                                    protected void onSuccess(retrofit2.Call<String> call, String data) {
                                        LoadingDialog.dismissLoading();
                                    }

                                    @Override
                                    protected void onNoContent(retrofit2.Call<String> call) {
                                        // Only an empty 204 reply marks the captcha as passed; a
                                        // reply with a body just closes the loading dialog.
                                        verified = true;
                                        LoadingDialog.dismissLoading();
                                        AppHelper.showSuccessToast("安全校验通过");
                                    }

                                    @Override
                                    protected void onError(retrofit2.Call<String> call, APIError error) {
                                        LoadingDialog.dismissLoading();
                                        AppHelper.showToastOnUi("");
                                        Logger.e(error.toString());
                                    }
                                });
                            }
                        });
                    }
                });
            }
        } else {
            result = true;
        }
        return result;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * Call when the owning screen goes away: it dismisses the dialog if showing and cancels the
     * countdown so its ticks stop touching the button.
     */
    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Builds and shows the dialog at once with a fixed look: marked not cancelable, centered, 75%
     * of the width, fading in and out, and not closed by outside touches.
     */
    public AuthCodeDialog createDialog(Context context, String title, DialogListener l) {
        //创建实例
        final AuthCodeDialog authCodeDialog = new AuthCodeDialog(context);
        //添加属性
        authCodeDialog.cancelable(false)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.app_background))
                .setCornerRadius(10f)
                .setGravity(Gravity.CENTER)
                .setTitle(title)
                .setTitleColor(ContextCompat.getColor(context, R.color.textColorPrimary))
                .setTitleSize(18f)
                .setButtonTextSizes(new float[]{18f, 18f})
                .setButtonTextColors(new int[]{ContextCompat.getColor(context, R.color.darkColorAccent), ContextCompat.getColor(context, R.color.colorAccent)})
                .setDividerColor(ContextCompat.getColor(context, R.color.divider_line_color))
                .setWidthScale(0.75f)
                .setShowAnimator(new FadeInAnimator())
                .setDismissAnimator(new FadeOutAnimator())
                .show();

        authCodeDialog.setCanceledOnTouchOutside(false);
        // Actions are given in button order: the first only drops the held dialog so the next
        // check builds a new one, and the second runs the caller's listener.
        authCodeDialog.setActions(new DialogAction[]{new DialogListener() {
            @Override
            public void onAction() {
                dialog = null;
            }

        }, l});

        return authCodeDialog;
    }
}
