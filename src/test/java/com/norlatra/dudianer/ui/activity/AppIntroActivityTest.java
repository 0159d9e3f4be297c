/*
 * Checks the first-run intro flow. WelcomeActivity forwards to AppIntroActivity when no version
 * code is stored, or when key_show_new is set and the stored code is older. The intro pager has
 * three pages, and back moves forward until the last one. The start button on that page opens
 * MainActivity, saves the app's version code, sets key_show_new and finishes the intro.
 */
package com.norlatra.dudianer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norlatra.common.util.AppUtils;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.ui.view.appIntro.AppIntroViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppIntroActivityTest {

    /**
     * Builds WelcomeActivity to resumed and returns the class name of the activity it started; it
     * assumes one was started.
     */
    private static String launch() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunWalksThreePagesAndStartNowOpensMain() {
        assertEquals(AppIntroActivity.class.getName(), launch());
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        AppIntroViewPager pager = intro.findViewById(R.id.appintro_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        for (int page = 0; page < 3; page++) {
            // Idles each round so the page change posted by onBackPressed has happened before
            // getCurrentItem is read.
            ShadowLooper.idleMainLooper();
            assertEquals(page, pager.getCurrentItem());
            View start = intro.getFragments().get(page).getView().findViewById(R.id.btn_start_now);
            // The start button is visible on page index 2 and on no other page.
            assertEquals(page == 2, start.getVisibility() == View.VISIBLE);
            if (page < 2) {
                // Back is "next" until the last page.
                intro.onBackPressed();
            }
        }
        assertFalse(intro.isFinishing());
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.appintro_indicator_container).getVisibility());

        // The default 0 comes back before the click, showing nothing was stored during the intro
        // so far.
        assertEquals(0, (int) PreferencesUtil.get("key_version_code", 0));
        intro.getFragments().get(2).getView().findViewById(R.id.btn_start_now).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppUtils.getAppVersionCode(), (int) PreferencesUtil.get("key_version_code", 0));
        assertTrue(PreferencesUtil.get("key_show_new", false));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aNewVersionShowsTheIntroAgain() {
        PreferencesUtil.put("key_show_new", true);
        // One below the current code with key_show_new true still routes to the intro.
        PreferencesUtil.put("key_version_code", AppUtils.getAppVersionCode() - 1);
        assertEquals(AppIntroActivity.class.getName(), launch());
    }
}
