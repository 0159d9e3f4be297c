/*
 * Hosts a CategoryFragment in the shared activity_common layout under a back-navigating toolbar,
 * and opts out of the base helper.
 */
package com.norlatra.dudianer.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norlatra.common.util.FragmentUtils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.ui.base.BaseActivity;
import com.norlatra.dudianer.ui.fragment.CategoryFragment;

public class SelectCategoryActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        setDefaultBackNavigation();
        toolbar.setTitle("选择分类");
        // The launching intent's extras are handed to CategoryFragment.newInstance, so whatever
        // the caller put there reaches the fragment; the R.id.content container comes from the
        // layout set above.
        FragmentUtils.replaceFragment(getSupportFragmentManager(),  CategoryFragment.newInstance(CategoryFragment.class, getIntent().getExtras()), R.id.content, false);
    }

    @Override
    protected boolean shouldUseHelper() {
        return false;
    }
}
