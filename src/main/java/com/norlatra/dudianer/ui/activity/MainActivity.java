/*
 * Runs the main screen: a bottom navigation bar that switches between the explore web page, the
 * home screen and the personal profile, plus a write tab that opens the works screen or the login
 * modal. Tab fragments are created on first use and kept, then hidden and shown rather than
 * replaced. A badge on the fourth navigation item reflects the push type saved by PushManager and
 * is updated from PushMessage events posted on EventBus.
 */
package com.norlatra.dudianer.ui.activity;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;

import butterknife.BindView;

import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.util.FragmentUtils;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.helper.AppHelper;
import com.norlatra.dudianer.helper.LoadingDialog;
import com.norlatra.dudianer.helper.UrlConfig;
import com.norlatra.dudianer.model.message.PushMessage;
import com.norlatra.dudianer.ui.base.BaseActivity;
import com.norlatra.dudianer.ui.base.BaseFragment;
import com.norlatra.dudianer.ui.fragment.HomeFragment;
import com.norlatra.dudianer.ui.fragment.ProfileFragment;
import com.norlatra.dudianer.ui.fragment.Webfragment;
import com.norlatra.dudianer.ui.widget.BottomNavigationViewEx;
import com.norlatra.dialog.listener.DialogListener;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

public class MainActivity extends BaseActivity {
    @BindView(R.id.dashboard_navigation)
    BottomNavigationViewEx mNavigation;

    /**
     * Holds the fragment now visible in R.id.content; switchFragment hides it before showing
     * another.
     */
    private BaseFragment currentFragment;

    private HomeFragment homeFragment;
    private Webfragment webFragment;
    private ProfileFragment profileFragment;

    /**
     * updateBadge creates this view once, and clearBadge resets it to null.
     */
    private QBadgeView badgeView; // 红点

    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initNavigation();
        // Runs at startup so a badge saved by an earlier push shows after a restart.
        updateBadge();
    }

    private void initNavigation() {
        mNavigation.enableAnimation(false);
        mNavigation.enableShiftingMode(false);
        mNavigation.enableItemShiftingMode(false);

        // Clears the icon tint for item positions 0 to 3.
        mNavigation.setIconTintList(0, null);
        mNavigation.setIconTintList(1, null);
        mNavigation.setIconTintList(2, null);
        mNavigation.setIconTintList(3, null);

        mNavigation.setItemTextColor(getResources().getColorStateList(R.color.bottom_nav_item_selector));
        mNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Returning false leaves the tapped tab unselected. The write tab returns false in
                // both of its cases because it opens another screen.
                boolean selected = false;
                Bundle args;
                switch (item.getItemId()) {
                    case R.id.navigation_explore:
                        if (webFragment == null) {
                            args = new Bundle();
                            // The explore tab is a web fragment that loads UrlConfig.exploreUrl.
                            args.putString("url", UrlConfig.exploreUrl);
                            webFragment = Webfragment.newInstance(Webfragment.class, args);
                        }
                        switchFragment(webFragment);
                        selected = true;
                        break;
                    case R.id.navigation_home:
                        if (homeFragment == null) {
                            homeFragment = HomeFragment.newInstance(HomeFragment.class, null);
                        }
                        switchFragment(homeFragment);
                        selected = true;
                        break;
                    case R.id.navigation_write:
                        // A signed-out user gets LoginActivity as a modal sliding in from the
                        // bottom, plus a toast asking them to log in.
                        if (AccountManager.getInstance().isLoggedIn()) {
                            ActivityUtils.startActivity(MainActivity.this, ProfileWorksActivity.class, R.anim.activity_forward_enter, R.anim.activity_forward_exit);
                        } else {
                            args = new Bundle();
                            args.putBoolean("modal", true);
                            ActivityUtils.startActivity(args, MainActivity.this, LoginActivity.class, R.anim.slide_bottom_in, R.anim.stay);
                            AppHelper.showToast("请先登录");
                        }
                        break;
                    case R.id.navigation_personal:
                        if (profileFragment == null) {
                            args = new Bundle();
                            // KEY_MAIN is true here, while ProfileActivity passes false for the
                            // same fragment.
                            args.putBoolean(ProfileFragment.KEY_MAIN, true);
                            profileFragment = ProfileFragment.newInstance(ProfileFragment.class, args);
                        }
                        switchFragment(profileFragment);
                        selected = true;
                        // Records an analytics event each time the personal tab is selected.
                        MobclickAgent.onEvent(getApplicationContext(), "page_personal_profile");
                        break;
                }
                return selected;
            }
        });

        // Selects the first tab at startup.
        mNavigation.setCurrentItem(0);
    }

    /**
     * Does nothing for null or for the fragment already shown. Otherwise it hides the current
     * fragment and shows the target, adding it to R.id.content on first use, so each tab keeps its
     * state.
     */
    private void switchFragment(BaseFragment fragment) {
        if (fragment != null && currentFragment != fragment) {
            if (currentFragment != null) {
                FragmentUtils.hideFragment(currentFragment);
            }
            if (fragment.isAdded()) {
                FragmentUtils.showFragment(fragment);
            } else {
                FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.content);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void onBackPressed() {
        // On the profile tab, back returns to the first tab; on any other tab it asks whether to
        // exit.
        if (currentFragment instanceof ProfileFragment) {
            mNavigation.setCurrentItem(0);
        } else {
            showExitDialog();
        }
    }

    private void showExitDialog() {
        // Only the confirm button exits the app.
        LoadingDialog.showTwoColorDialog(this, "是否确定退出程序?", "退出", new DialogListener() {
            @Override
            public void onConfirm() {
                AppHelper.exitApp();
            }
        });
    }

    /**
     * Draws the badge only when the user is logged in, no badge exists yet and a push type has
     * been saved. Example: after a badge push saves key_push_type, a logged-in user sees the badge
     * on item 3, and a second call with the badge already present does nothing.
     */
    private void updateBadge() {
        String pushType = PreferencesUtil.get("key_push_type", "");
        if (AccountManager.getInstance().isLoggedIn() && badgeView == null) {
            if(!StringUtils.isTrimEmpty(pushType)){
                // Index 3 is the fourth navigation item.
                BottomNavigationItemView view = mNavigation.getBottomNavigationItemView(3);

                badgeView = new QBadgeView(this).setBadgeNumber(-1).setShowShadow(false).setBadgeBackgroundColor(getResources().getColor(R.color.tint_red))
                        .setGravityOffset(45.0F, 10.0F, true).bindTarget(view);
            }
        }
    }

    /**
     * Hides the badge, marks its view gone and forgets it so updateBadge can create a new one.
     * key_push_type stays saved.
     */
    public void clearBadge() {
        if (badgeView != null) {
            badgeView.hide(false);
            ViewUtils.setGone(badgeView, true);
            badgeView = null;
        }
    }

    /**
     * Runs on the posting thread. A true data value requests the badge and a false one removes it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    @Keep
    public void onPushMessageEvent(PushMessage message) {
        if (message != null) {

            if (message.data) {
                updateBadge();
            } else {
                clearBadge();
            }
        }
    }
}
