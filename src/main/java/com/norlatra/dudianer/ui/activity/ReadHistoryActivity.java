/*
 * Hosts a ReadHistoryFragment in the shared activity_common layout under a back-navigating
 * toolbar, and opts out of the base helper through shouldUseHelper.
 */
package com.norlatra.dudianer.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norlatra.common.util.FragmentUtils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.ui.base.BaseActivity;
import com.norlatra.dudianer.ui.fragment.ReadHistoryFragment;

public class ReadHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        setDefaultBackNavigation();
        toolbar.setTitle("阅读历史");
        // The fragment goes into R.id.content of the layout set above, so setContentView has to
        // run before this call.
        FragmentUtils.replaceFragment(getSupportFragmentManager(), new ReadHistoryFragment(), R.id.content, false);
    }

    @Override
    protected boolean shouldUseHelper() {
        return false;
    }
}
