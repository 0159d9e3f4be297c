/*
 * Shows ProfileFragment full-screen as a standalone activity, with the base class's helper and
 * immersive mode both turned off.
 */
package com.norlatra.dudianer.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norlatra.common.util.FragmentUtils;
import com.norlatra.dudianer.ui.base.BaseActivity;
import com.norlatra.dudianer.ui.fragment.ProfileFragment;

public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = new Bundle();
        // Passes KEY_MAIN as false, where MainActivity passes true for the same fragment.
        args.putBoolean(ProfileFragment.KEY_MAIN, false);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), ProfileFragment.newInstance(ProfileFragment.class, args), android.R.id.content, false);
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
