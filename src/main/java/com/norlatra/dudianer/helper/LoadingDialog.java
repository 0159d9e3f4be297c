/*
 * Builds the app's standard confirmation dialogs, which are rounded, centered and fade-animated,
 * and manages one shared loading spinner. The spinner lives in the static loadingDialog field.
 * Showing it posts work to DudianerApplication.mainExecutor and replaces any spinner already
 * there. dismissLoading clears the field either directly on the main looper or through the same
 * executor. The convenience methods take the current activity from ActivityStack and the loading
 * text from resources.
 */
package com.norlatra.dudianer.helper;

import android.content.Context;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;

import com.norlatra.common.ActivityStack;
import com.norlatra.common.animation.fade.FadeInAnimator;
import com.norlatra.common.animation.fade.FadeOutAnimator;
import com.norlatra.common.util.Utils;
import com.norlatra.dialog.listener.DialogAction;
import com.norlatra.dialog.listener.DialogListener;
import com.norlatra.dialog.widget.DialogBuilder;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.app.DudianerApplication;
import com.norlatra.dudianer.ui.widget.ProgressDialog;

public class LoadingDialog {

    /**
     * Set back to null after each dismiss, so isLoadingShowing and later calls do not find an old
     * dialog.
     */
    private static ProgressDialog loadingDialog;

    /**
     * Shows a one-button dialog with the given message and button text, and returns the builder so
     * callers can adjust or dismiss it. The listener is attached after show, and only when it is
     * non-null; with null, no listener is attached here.
     */
    public static DialogBuilder showConfirmDialog(Context context, String message, String confirmString,
                                                  DialogListener onConfirm) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.showTitle(false)
                .backgroundColor(ContextCompat.getColor(context, R.color.app_background))
                .cornerRadius(10f)
                .contentGravity(Gravity.CENTER)
                .content(message)
                .buttonCount(1)
                .contentTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
                .contentTextSize(18f)
                .buttonTextSizes(new float[]{18, 18})
                .buttonTexts(new String[]{
                        confirmString})
                .buttonTextColors(new int[]{
                        ContextCompat.getColor(context, R.color.colorAccent)})
                .widthScale(0.75f)
                .showAnimation(new FadeInAnimator())
                .dismissAnimation(new FadeOutAnimator())
                .show();
        if (onConfirm != null)
            builder.setOnButtonClickListeners(new DialogAction[]{onConfirm});
        return builder;
    }

    /**
     * Sets colors for two buttons, then attaches a do-nothing listener first and onConfirm second,
     * so the second button carries the action. No button texts or count are set here; those are
     * left to DialogBuilder.
     */
    public static DialogBuilder showSingleButtonDialog(Context context, String message,
                                                       DialogListener onConfirm) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.showTitle(false)
                .backgroundColor(ContextCompat.getColor(context, R.color.app_background))
                .cornerRadius(10f)
                .contentGravity(Gravity.CENTER)
                .content(message)
                .contentTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
                .contentTextSize(18f)
                .buttonTextSizes(new float[]{18, 18})
                .buttonTextColors(new int[]{
                        ContextCompat.getColor(context, R.color.darkColorAccent),
                        ContextCompat.getColor(context, R.color.colorAccent),
                })
                .dividerColor(ContextCompat.getColor(context, R.color.divider_line_color))
                .widthScale(0.75f)
                .showAnimation(new FadeInAnimator())
                .dismissAnimation(new FadeOutAnimator())
                .show();
        builder.setOnButtonClickListeners(new DialogAction[]{new DialogListener() {
            @Override
            public void onClick() {

            }
        }, onConfirm});
        return builder;
    }

    /**
     * The first button has darkColorAccent, empty text and an empty listener. The second shows
     * confirmString in colorAccent and runs onConfirm.
     */
    public static DialogBuilder showTwoColorDialog(Context context, String message, String confirmString,
                                                   DialogListener onConfirm) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.showTitle(false)
                .backgroundColor(ContextCompat.getColor(context, R.color.app_background))
                .cornerRadius(10f)
                .contentGravity(Gravity.CENTER)
                .content(message)
                .contentTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
                .contentTextSize(18f)
                .buttonTextSizes(new float[]{18, 18})
                .buttonTexts(new String[]{"", confirmString})
                .buttonTextColors(new int[]{
                        ContextCompat.getColor(context, R.color.darkColorAccent),
                        ContextCompat.getColor(context, R.color.colorAccent),
                })
                .dividerColor(ContextCompat.getColor(context, R.color.divider_line_color))
                .widthScale(0.75f)
                .showAnimation(new FadeInAnimator())
                .dismissAnimation(new FadeOutAnimator())
                .show();
        builder.setOnButtonClickListeners(new DialogAction[]{new DialogListener() {
            @Override
            public void onClick() {

            }
        }, onConfirm});
        return builder;
    }

    /**
     * Passes false for cancelable.
     */
    public static void showLoading(final Context context, final String message) {
        showLoadingCancelable(context, message, false);
    }

    public static void showLoadingCancelable(final Context context, final String message,
                                             final boolean cancelable) {
        // All work happens inside the posted runnable, so this method returns before the dialog
        // exists, and isLoadingShowing can still be false right after the call.
        DudianerApplication.mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Any spinner already present is dismissed first, so a second call replaces the
                // first spinner instead of stacking another one on top.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // A null context leaves loadingDialog null and shows nothing.
                if (context != null) {
                    loadingDialog = new ProgressDialog(context);
                    loadingDialog.setMessage(message);
                    loadingDialog.setCancelable(cancelable);
                    // Touches outside the dialog are switched off separately from the cancelable
                    // setting.
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.showAnimation(new FadeInAnimator())
                            .dismissAnimation(new FadeOutAnimator())
                            .widthScale(0.75f)
                            .show();
                }
            }
        });


    }

    /**
     * Reads the static field without posting anything, so it reflects only shows whose runnables
     * have already run on mainExecutor.
     */
    public static boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public static void showDefaultLoading() {
        showLoading(ActivityStack.getInstance().currentActivity(), Utils.getResources().getString(R.string.loading));
    }

    public static void showLoadingWithCancel(boolean cancel) {
        showLoadingCancelable(ActivityStack.getInstance().currentActivity(), Utils.getResources().getString(R.string.loading), cancel);
    }

    public static void dismissLoading() {
        // On the main thread the spinner is dismissed right away; from any other thread the same
        // work is posted to mainExecutor.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // A dialog that exists but is no longer showing stays in the field, and the next
            // showLoadingCancelable dismisses and replaces it.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

        } else {
            DudianerApplication.mainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                }
            });

        }

    }

}
