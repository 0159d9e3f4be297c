/*
 * Base for the app's activities: it hooks each screen into shared services across its lifecycle
 * and gives subclasses toolbar, back-navigation and status-bar setup. onCreate registers the
 * activity on the EventBusHelper singleton and notifies the Umeng push agent. setContentView(int)
 * then binds views with ButterKnife, finds the toolbar and styles the system bars, in that order,
 * because each step needs the result of the one before. onDestroy undoes the binding, the
 * registration and the bar state, and dismisses the loading dialog. Failures in push, registration
 * and bar setup are reported to Bugly and the log, and the screen keeps going.
 */
package com.norlatra.dudianer.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.norlatra.common.ActivityStack;
import com.norlatra.common.bar.ImmersionBar;
import com.norlatra.common.util.KeyboardUtils;
import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.event.EventBusHelper;
import com.norlatra.dudianer.helper.LoadingDialog;
import com.norlatra.dudianer.ui.activity.MainActivity;
import com.norlatra.dudianer.ui.activity.WelcomeActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

@SuppressWarnings("unused")
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set by setContentView(int) and released in onDestroy; it stays null for activities whose
     * layout was not set through that overload.
     */
    private Unbinder unbinder;

    protected Toolbar toolbar;

    protected EventBusHelper helper;

    /**
     * True from onPause until the next onResume.
     */
    private boolean paused;

    /**
     * Null until initImmersionBar runs with isImmersionEnabled() true; destroyed in onDestroy.
     */
    public ImmersionBar immersionBar;

    /**
     * 是否注册事件总线
     *
     * @return 是否使用
     */
    protected boolean shouldUseHelper() {
        // Subclasses return false to keep helper null, which skips both the register in onCreate
        // and the unregister in onDestroy.
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.t("Activity").i(this.toString() + ", onCreate");
        super.onCreate(savedInstanceState);
        // 提高绘制效率
        getWindow().setBackgroundDrawable(null);

        // A helper assigned before this point is kept; otherwise the shared singleton is used, and
        // only when the subclass allows it.
        if (helper == null && shouldUseHelper()) {
            helper = EventBusHelper.getInstance();
        }

        // Each service call has its own try block, so a push failure does not stop the event-bus
        // registration below.
        try {
            PushAgent.getInstance(Utils.getContext()).onAppStart();
        } catch (Throwable t) {
            if (t != null) {
                CrashReport.postCatchedException(t);
                Logger.t("CATCH_ERROR").e(t.toString());
            }
        }

        try {
            if (helper != null) {
                helper.register(this);
            }
        } catch (Throwable t) {
            if (t != null) {
                CrashReport.postCatchedException(t);
                Logger.t("CATCH_ERROR").e(t.toString());
            }
        }
    }

    /**
     * Views are bound only after super inflates the layout, and the toolbar is looked up only
     * after binding. Bar setup runs last because it picks its mode from the toolbar's visibility.
     * Activities that pass a View instead of a layout id skip all three steps.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

        unbinder = ButterKnife.bind(this);

        initToolbar();

        try {
            initImmersionBar();
        } catch (Throwable t) {
            if (t != null) {
                CrashReport.postCatchedException(t);
                Logger.t("CATCH_ERROR").e(t.toString());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.t("Activity").i(this.toString() + ", onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.t("Activity").i(this.toString() + ", onStop");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.t("Activity").i(this.toString() + ", onDetachedFromWindow");
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;

        Logger.t("Activity").i(this.toString() + ", onPause");
        // Umeng analytics needs onPause and onResume paired per activity to measure page sessions.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.t("Activity").i(this.toString() + ", onRestart");
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        Logger.t("Activity").i(this.toString() + ", onAttachFragment");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.t("Activity").i(this.toString() + ", onRestoreInstanceState");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.t("Activity").i(this.toString() + ", onAttachedToWindow");
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        Logger.t("Activity").i(this.toString() + ", onResume");

        MobclickAgent.onResume(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        Logger.t("Activity").i(this.toString() + ", onSaveInstanceState");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that Umeng share and login flows started from this activity receive their
        // results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Logger.t("Activity").i(this.toString() + ", onActivityResult");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.t("Activity").i(this.toString() + ", onDestroy");
        // Releases the ButterKnife binding made in setContentView; the null check covers
        // activities that never bound.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        // Pairs with the register in onCreate; skipped when shouldUseHelper() kept helper null.
        if (helper != null) {
            helper.unregister(this);
        }

        if (immersionBar != null) {
            immersionBar.destroy();
        }

        // activity销毁，隐藏loading
        LoadingDialog.dismissLoading();
    }

    /**
     * 初始化toolbar
     */
    public Toolbar initToolbar() {
        // Looks up R.id.toolbar once and caches it. If the layout has no such view, the field
        // stays null, the lookup repeats on the next call and callers receive null. The action
        // bar's own title is turned off, so only what the toolbar layout shows appears.
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);

            if (toolbar != null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
        return toolbar;
    }

    /**
     * Gives the toolbar a back icon that calls onBackPressed, so the back-stack handling there
     * applies.
     */
    public void setDefaultBackNavigation() {
        setBackNavigation(null);
    }

    protected void setBackNavigation(@Nullable View.OnClickListener listener) {
        initToolbar();
        if (toolbar != null) {
            // Both side insets are zeroed first, then a 14dp start inset is set for when a
            // navigation icon is present, so the content starts 14dp after the back icon.
            toolbar.setNavigationIcon(R.drawable.ic_back_black);
            toolbar.setContentInsetsAbsolute(0, 0); //left，right
            toolbar.setContentInsetsRelative(0, 0);
            toolbar.setContentInsetStartWithNavigation(ConvertUtils.dp2px(14));

            // 设置导航图标对应的描述，用于读屏软件
            toolbar.setNavigationContentDescription(R.string.close_and_go_back);

            // A null listener falls back to onBackPressed.
            if (listener != null) {
                toolbar.setNavigationOnClickListener(listener);
            } else {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Example: when the screen is opened straight into a detail page, the stack holds only
        // this activity, startedCount is 1 and there is no MainActivity, so MainActivity is
        // started before this one finishes. The same happens with startedCount 2 when the activity
        // below is WelcomeActivity. The keyboard is hidden before finish, and the backward
        // animation replaces the default exit transition.
        Logger.t("Activity").i(this.toString() + ", onBackPressed");

        //如果是最后一个Activity，且栈中没有MainActivity时，需要启动MainActivity
        // TIPS: 考虑到栈中有两个的情况
        if (ActivityStack.getInstance().topActivity() == this
                && ActivityStack.getInstance().findActivity(MainActivity.class) == null
                && (ActivityStack.startedCount == 1
                || (ActivityStack.startedCount == 2 && ActivityStack.getInstance().previousActivity() instanceof WelcomeActivity))) {
            ActivityUtils.startActivity(this, MainActivity.class);
        }

        KeyboardUtils.hideSoftInput(this);
        finish();
        overridePendingTransition(R.anim.bga_sbl_activity_backward_enter, R.anim.bga_sbl_activity_backward_exit);
    }

    /**
     * 是否可以使用沉浸式，默认true
     */
    protected boolean isImmersionEnabled() {
        // Subclasses return false to leave the system bars untouched; immersionBar then stays
        // null.
        return true;
    }

    /**
     * Can be called again later: each call reassigns immersionBar from ImmersionBar.with(this) and
     * catches its own failures.
     */
    public void initImmersionBar() {
        try {
            if (isImmersionEnabled()) {
                // A first init applies the base settings with KitKat navigation-bar handling off;
                // a second init in either branch below adds the layout-specific settings.
                immersionBar = ImmersionBar.with(this);

                // KitKat下不处理导航栏
                immersionBar.navigationBarWithKitkatEnable(false).init();
                // initToolbar() also assigns the toolbar field, so the visibility check reads the
                // same view. A hidden or absent toolbar takes the else branch, where the layout
                // itself is padded.
                if (initToolbar() != null && toolbar.getVisibility() == View.VISIBLE) {
                    //使用toolbar作为标题栏
                    immersionBar.titleBar(toolbar)
                            .fitsSystemWindows(false)
                            //解决软键盘与底部输入框冲突问题
                            .keyboardEnable(true)
                            //单独指定导航栏颜色
                            .navigationBarColor(R.color.textColorPrimary)
                            //状态栏深色字体
                            .statusBarDarkFont(true)
                            //魅族手机状态栏字体颜色
                            .flymeOSStatusBarFontColor(R.color.textColorPrimary)
                            //单独指定状态栏颜色
                            .statusBarColor(R.color.colorPrimaryDark)
                            .init();
                } else {
                    immersionBar
                            // 解决状态栏和布局重叠问题
                            .fitsSystemWindows(true)
                            // 单独指定导航栏颜色
                            .navigationBarColor(R.color.textColorPrimary)
                            // 状态栏深色字体
                            .statusBarDarkFont(true)
                            // 魅族手机状态栏字体颜色
                            .flymeOSStatusBarFontColor(R.color.textColorPrimary)
                            // 单独指定状态栏颜色
                            .statusBarColor(R.color.colorPrimaryDark)
                            .init();
                }
            }
        } catch (Throwable t) {
            if (t != null) {
                CrashReport.postCatchedException(t);
                Logger.t("CATCH_ERROR").e(t.toString());
            }
        }
    }

    /**
     * Null when immersion is disabled, when setup has not run, or when it failed before
     * assignment.
     */
    public ImmersionBar getImmersionBar() {
        return immersionBar;
    }
}
