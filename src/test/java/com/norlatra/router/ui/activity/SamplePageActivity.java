package com.norlatra.router.ui.activity;

import android.app.Activity;

/**
 * A screen for RouterTest: router://com.norlatra.router/sample_page names it.
 */
public class SamplePageActivity extends Activity {
}
