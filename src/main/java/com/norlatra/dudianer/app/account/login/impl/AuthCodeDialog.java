/*
 * Builds a dialog that shows a captcha image from the API client's captcha URL, with a text field
 * for the code, and shifts itself up when the soft keyboard would cover it. createContentView
 * places the title, message, the inflated captcha layout and a three-button row into the builder's
 * root layout. onContentCreated then finds the image and input and loads the image with caching
 * off. The keyboard watcher is made during content creation and listened to only while the dialog
 * is attached to a window. LoginManager creates the dialog and reads the typed code through
 * getCode.
 */
package com.norlatra.dudianer.app.account.login.impl;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.orhanobut.logger.Logger;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.norlatra.common.ActivityStack;
import com.norlatra.common.util.ScreenUtils;
import com.norlatra.dialog.base.DialogBuilder;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.helper.SoftKeyboardWatcher;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.image.ImageLoader;

/**
 * 授权码弹窗
 */

public class AuthCodeDialog extends DialogBuilder implements SoftKeyboardWatcher.OnSoftKeyboardListener {
    private View contentView;
    private EditText codeInput;
    private SoftKeyboardWatcher keyboardWatcher;

    public AuthCodeDialog(Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        // Watches the content view of the current activity, so the dialog must be built while that
        // activity is on top; the listener is added later in onAttachedToWindow.
        keyboardWatcher = new SoftKeyboardWatcher(
                ActivityStack.getInstance().currentActivity().findViewById(android.R.id.content));
        //添加标题
        titleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Views are added in top-to-bottom order, and the button row is added last so it sits
        // under the content.
        rootLayout.addView(titleView);

        //添加头部的分割线
        headerDivider = new View(context);
        rootLayout.addView(headerDivider);

        //添加消息提示
        messageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(messageView);

        //添加内容
        contentView = View.inflate(getContext(), R.layout.layout_authcode, null);
        rootLayout.addView(contentView);

        //添加内容底部的分割线
        contentDivider = new View(context);
        contentDivider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        rootLayout.addView(contentDivider);

        //添加左边的按钮
        leftButton.setLayoutParams(new LinearLayout.LayoutParams(0, dp(52), 1));
        // Each button has zero width and weight 1, so the three split the row equally, each dp(52)
        // high.
        buttonRow.addView(leftButton);

        //添加按钮中间的分割线
        buttonDividerLeft = new View(context);
        // A divider 1px wide that spans the row height between two buttons.
        buttonDividerLeft.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttonRow.addView(buttonDividerLeft);

        //添加中间的按钮
        centerButton.setLayoutParams(new LinearLayout.LayoutParams(0, dp(52), 1));
        buttonRow.addView(centerButton);

        //添加按钮中间的分割线
        buttonDividerRight = new View(context);
        buttonDividerRight.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttonRow.addView(buttonDividerRight);

        //添加右边的按钮
        rightButton.setLayoutParams(new LinearLayout.LayoutParams(0, dp(52), 1));
        buttonRow.addView(rightButton);

        //添加底部按钮栏
        rootLayout.addView(buttonRow);

        return rootLayout;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the removal in onDetachedFromWindow, so the watcher calls this dialog only
        // while it is attached.
        keyboardWatcher.addListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        keyboardWatcher.removeListener(this);
    }

    @Override
    public void onContentCreated() {
        super.onContentCreated();
        // Runs after createContentView, so contentView is already inflated here.
        contentView.setPadding(dp(15), 0, dp(15), dp(20));

        final ImageView codeImage = contentView.findViewById(R.id.authcode_img);
        codeInput = contentView.findViewById(R.id.authcode_et);
        // Memory and disk caches are both skipped, so each load fetches a new captcha instead of
        // showing the last image.
        final RequestOptions options = new RequestOptions().centerInside().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.color.white_50)
                .error(R.color.white_50);
        ImageLoader.load(ImageLoader.with(contentView), ApiClient.captchaUrl, codeImage, options);
        // 点击图片刷新验证码
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the same URL; with caching off this brings a fresh captcha.
                ImageLoader.load(ImageLoader.with(contentView), ApiClient.captchaUrl, codeImage, options);
            }
        });
    }

    public String getCode() {
        // Returns an empty string until onContentCreated has found the input.
        return codeInput != null ? codeInput.getText().toString() : "";
    }


    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        Logger.d("----->show:" + keyboardHeight);
        //键盘弹出
        final ViewGroup layout = (ViewGroup) rootLayout.getParent();
        int[] location = new int[2];
        layout.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        Logger.d("" + y + "" + x);

        // bottom is the gap between the container's lower edge and the screen bottom. Example:
        // screen 1920, container top 600 and height 700 give bottom 620. A 900 keyboard exceeds
        // that, so the container moves up by 900 - 620 + status bar, e.g. 280 + 60 = 340.
        int bottom = ScreenUtils.getScreenHeight() - (y + layout.getHeight());
        Logger.d("bottom = " + bottom + ", status=" + ScreenUtils.getStatusBarHeight());
        Logger.d("" + layout.getHeight());

        // When the keyboard fits inside the gap, the container stays where it is.
        if (keyboardHeight > bottom) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationY", 0, -(keyboardHeight - bottom + ScreenUtils.getStatusBarHeight()));
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        }

    }

    @Override
    public void onSoftKeyboardClosed() {
        //键盘收起
        Logger.d("----->hide");
        final ViewGroup layout = (ViewGroup) this.rootLayout.getParent();

        // Animates from the current offset back to 0, which also covers a keyboard that closes
        // mid-animation, or one that never caused a move (0 to 0).
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationY", layout.getTranslationY(), 0);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

}
