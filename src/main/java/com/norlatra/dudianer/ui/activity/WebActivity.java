/*
 * Hosts Webfragment for a single URL. Its static starters put the URL in the "url" extra, onCreate
 * hands all the extras to the fragment as arguments, and the back key goes to the fragment first.
 */
package com.norlatra.dudianer.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norlatra.common.util.FragmentUtils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.model.jsbridge.JsBridge;
import com.norlatra.dudianer.ui.base.BaseActivity;
import com.norlatra.dudianer.ui.fragment.Webfragment;

/**
 * Shows one web page (extra "url") in a Webfragment under a toolbar.
 */
public class WebActivity extends BaseActivity {

    private Webfragment mWebfragment;

    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an activity, such as the application.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // A transition can only be overridden on an activity, so other contexts get the system
        // default.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        }
    }

    /**
     * Opens the reading page of the story with this id.
     */
    public static void startWithId(Context context, int id) {
        // For example, id 42 gives chatUrl followed by "42/".
        startWithUrl(context, JsBridge.chatUrl + id + "/");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        setDefaultBackNavigation();
        // Passing the whole extras bundle as the fragment's arguments is how the "url" extra
        // reaches Webfragment.
        mWebfragment = Webfragment.newInstance(Webfragment.class, getIntent().getExtras());
        FragmentUtils.replaceFragment(getSupportFragmentManager(), mWebfragment, R.id.content, false);
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the fragment does not use the back press itself, for
        // example for page history.
        if (mWebfragment == null || !mWebfragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
