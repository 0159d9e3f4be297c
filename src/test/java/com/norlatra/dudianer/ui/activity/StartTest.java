/*
 * Follows a cold start. The service intent the app queued on launch is run through InitService,
 * and the test waits until the backend's channels land in preferences. Two preference keys are
 * then set for the current version code, and with them WelcomeActivity must start MainActivity.
 * The main screen must select the home tab, show the stored channel, and tint the first
 * bottom-navigation icon with the accent colour and the other three with grey.
 */
package com.norlatra.dudianer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.norlatra.common.ActivityStack;
import com.norlatra.common.util.AppUtils;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.app.service.InitService;
import com.norlatra.dudianer.ui.widget.BottomNavigationViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainActivityOnTheHomeTab() {
        TestBackend.connect();
        // The start service stores the backend's channels; the home tabs show them on the next start.
        Intent init = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand with flags 0 and start id 1 drives the service as a real start would. Its
        // work finishes asynchronously, hence the wait on the stored preference.
        Robolectric.buildService(InitService.class, init).create().startCommand(0, 1);
        TestBackend.waitFor(() -> PreferencesUtil.get("channels", "").contains("科幻"));
        PreferencesUtil.put("key_show_new", true);
        PreferencesUtil.put("key_version_code", AppUtils.getAppVersionCode());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        BottomNavigationViewEx navigation = main.findViewById(R.id.dashboard_navigation);
        assertEquals(R.id.navigation_home, navigation.getSelectedItemId());
        // The channel text appears only once the home tabs have read the stored channels, so the
        // whole window is polled for it.
        TestBackend.waitFor(() -> TestBackend.text(main.getWindow().getDecorView(), "科幻") != null);
        // Each tab shows its icon, the checked one in another colour.
        assertEquals(ContextCompat.getColor(main, R.color.colorAccent), iconColor(navigation, 0));
        // Index 0 is the checked home tab, and indices 1 to 3 are the unchecked tabs.
        for (int i = 1; i < 4; i++) {
            assertEquals(ContextCompat.getColor(main, R.color.grey), iconColor(navigation, i));
        }
    }

    /**
     * Finds the icon by the design library's icon id inside the item view and takes the drawable's
     * current state, which is expected to be a GradientDrawable. It returns that drawable's
     * default colour. Any other drawable type would throw a ClassCastException.
     */
    private static int iconColor(BottomNavigationViewEx navigation, int index) {
        ImageView icon = navigation.getBottomNavigationItemView(index).findViewById(android.support.design.R.id.icon);
        return ((GradientDrawable) icon.getDrawable().getCurrent()).getColor().getDefaultColor();
    }
}
