package com.norlatra.dudianer.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.norlatra.common.ActivityStack;
import com.norlatra.common.util.AppUtils;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.ui.widget.BottomNavigationViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainActivityOnTheHomeTab() {
        TestBackend.connect();
        PreferencesUtil.put("key_show_new", true);
        PreferencesUtil.put("key_version_code", AppUtils.getAppVersionCode());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        BottomNavigationViewEx navigation = main.findViewById(R.id.dashboard_navigation);
        assertEquals(R.id.navigation_home, navigation.getSelectedItemId());
    }
}
