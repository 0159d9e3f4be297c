/*
 * Shows the user's works list under a toolbar titled "My works", with a help link and a guide menu
 * item. The intent's extras are passed unchanged to ProfileWorksFragment. The activity sets up its
 * own immersive status bar and closes any loading dialog still open when it resumes.
 */
package com.norlatra.dudianer.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.norlatra.common.bar.ImmersionBar;
import com.norlatra.common.util.FragmentUtils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.helper.LoadingDialog;
import com.norlatra.dudianer.ui.base.BaseActivity;
import com.norlatra.dudianer.ui.fragment.ProfileWorksFragment;
import com.norlatra.dudianer.ui.view.dialog.HelpDialog;
import com.tencent.bugly.crashreport.CrashReport;

public class ProfileWorksActivity extends BaseActivity {

    private ProfileWorksFragment worksFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViewById can locate the help view.
        setContentView(R.layout.activity_profile_works);
        setDefaultBackNavigation();
        toolbar.setTitle("我的作品");
        // Removes the overflow icon and the toolbar's default content insets.
        toolbar.setOverflowIcon(null);
        toolbar.setContentInsetsAbsolute(0, 0);

        findViewById(R.id.tv_works_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help dialog uses the platform fragment manager, not the support manager that
                // holds the content fragment.
                HelpDialog.showHelpDialog(getFragmentManager());
            }
        });

        // Passes the launching intent's extras, which may be null, as the fragment arguments.
        worksFragment = ProfileWorksFragment.newInstance(ProfileWorksFragment.class, getIntent().getExtras());

        FragmentUtils.replaceFragment(getSupportFragmentManager(), worksFragment, R.id.content, false);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every item returns true, so all menu clicks are consumed here; only action_guide
                // opens WebActivity.
                int id = item.getItemId();
                if (id == R.id.action_guide) {
                    WebActivity.startWithId(ProfileWorksActivity.this, 1408);
                }
                return true;
            }
        });
    }

    @Override
    public void initImmersionBar() {
        // Runs only when immersion is enabled. ImmersionBar is initialised once with KitKat
        // navigation-bar handling off, then again with the toolbar layout as the title bar and the
        // status-bar colours. Any failure is reported and logged so it does not stop the activity.
        try {
            if (isImmersionEnabled()) {
                immersionBar = ImmersionBar.with(this);
                immersionBar.navigationBarWithKitkatEnable(false).init();

                immersionBar.titleBar(findViewById(R.id.toolbar_layout))
                        .fitsSystemWindows(false)
                        .keyboardEnable(true)
                        .navigationBarColor(R.color.textColorPrimary)
                        .statusBarDarkFont(true)
                        .flymeOSStatusBarFontColor(R.color.textColorPrimary)
                        .statusBarColor(R.color.colorPrimaryDark)
                        .init();
            }
        } catch (Throwable e) {
            if (e != null) {
                CrashReport.postCatchedException(e);
                Logger.t("CATCH_ERROR").e(e.toString());
            }
        }
    }

    @Override
    protected boolean shouldUseHelper() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes a loading dialog that is still showing when this screen returns to the
        // foreground.
        if (LoadingDialog.isLoadingShowing()) {
            LoadingDialog.dismissLoading();
        }
    }
}
