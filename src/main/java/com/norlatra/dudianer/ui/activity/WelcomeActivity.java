package com.norlatra.dudianer.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.util.AppUtils;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.ui.base.BaseActivity;

/**
 * The launcher: a first run, or the first run of a new version, goes through the intro, every later run
 * straight to MainActivity.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        boolean introSeen = PreferencesUtil.get("key_show_new", false)
                && PreferencesUtil.get("key_version_code", 0) == AppUtils.getAppVersionCode();
        ActivityUtils.startActivity(this, introSeen ? MainActivity.class : AppIntroActivity.class);
        finish();
    }

    @Override
    protected boolean shouldUseHelper() {
        return false;
    }
}
