/*
 * Shows ProfileRewardFragment with no arguments, filling the activity's content root. Both
 * base-class hooks, the helper and immersive mode, are switched off.
 */
package com.norlatra.dudianer.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norlatra.common.util.FragmentUtils;
import com.norlatra.dudianer.ui.base.BaseActivity;
import com.norlatra.dudianer.ui.fragment.ProfileRewardFragment;

public class ProfileRewardActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), ProfileRewardFragment.newInstance(ProfileRewardFragment.class, null), android.R.id.content, false);
    }

    @Override
    protected boolean shouldUseHelper() {
        return false;
    }

    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }
}
