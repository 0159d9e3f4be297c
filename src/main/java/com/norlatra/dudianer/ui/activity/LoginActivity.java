/*
 * Hosts LoginFragment as the whole screen and can run as a modal started from MainActivity. It
 * closes itself when an Envelope<Boolean> event with code 1 and a true data value is posted.
 */
package com.norlatra.dudianer.ui.activity;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.norlatra.common.util.KeyboardUtils;
import com.norlatra.common.util.FragmentUtils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.event.Envelope;
import com.norlatra.dudianer.ui.base.BaseActivity;
import com.norlatra.dudianer.ui.fragment.LoginFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

    private boolean modal; // 标示是否模态Activity

    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // MainActivity passes modal=true when a signed-out user taps the write tab.
            modal = getIntent().getBooleanExtra("modal", false);
        }

        FragmentUtils.replaceFragment(getSupportFragmentManager(), LoginFragment.newInstance(LoginFragment.class, null), android.R.id.content, false);
    }

    public boolean isModal() {
        return modal;
    }

    /**
     * Priority 100 delivers the event here before lower-priority subscribers. Because PushMessage
     * extends Envelope<Boolean>, push events may also reach this method, but only code 1 with true
     * data finishes the screen.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    @Keep
    public void onEvent(Envelope<Boolean> envelope) {
        if (envelope != null && envelope.code == 1 && envelope.data) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // On back, a modal login hides the keyboard and slides down instead of using the default
        // back handling.
        if (modal) {
            KeyboardUtils.hideSoftInput(this);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_bottom_out);
        } else {
            super.onBackPressed();
        }
    }
}
