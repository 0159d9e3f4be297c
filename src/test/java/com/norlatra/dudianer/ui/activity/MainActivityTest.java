/*
 * Tests MainActivity's bottom tabs, back handling, the write tab's login gate, the upgrade-failure
 * path and the personal tab's badge. start builds the activity and keeps its navigation view, tap
 * clicks an item and drains the main looper, shown finds the visible fragment in the content
 * container, and badge finds the visible badge on the personal item. Every test begins logged out
 * and TestBackend.settle runs after each one. start must run before tap, shown or badge, since
 * they read the fields it sets.
 */
package com.norlatra.dudianer.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.event.EventBusHelper;
import com.norlatra.dudianer.helper.LoadingDialog;
import com.norlatra.dudianer.model.message.PushMessage;
import com.norlatra.dudianer.ui.fragment.HomeFragment;
import com.norlatra.dudianer.ui.fragment.ProfileFragment;
import com.norlatra.dudianer.ui.fragment.Webfragment;
import com.norlatra.dudianer.ui.widget.BottomNavigationViewEx;
import com.tencent.bugly.beta.Beta;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import q.rorbin.badgeview.QBadgeView;

import static com.norlatra.dudianer.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void settle() {
        TestBackend.settle();
    }

    private MainActivity main;
    private BottomNavigationViewEx navigation;

    /**
     * Sets both fields the other helpers use; call it once per test before them.
     */
    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        navigation = main.findViewById(R.id.dashboard_navigation);
    }

    private void tap(int item) {
        main.findViewById(item).performClick();
        // Draining the main looper lets fragment changes posted by the click happen before shown()
        // looks.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fragments of other tabs may stay attached but hidden, so only the one not hidden in
     * R.id.content counts; returns null when there is none.
     */
    private Fragment shown() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.content && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Before
    public void loggedOut() {
        TestBackend.logOut();
    }

    @Test
    public void tabsSwitchScreensAndBackAsksBeforeExit() {
        start();
        // The home tab shows first, with no tap.
        assertTrue(shown() instanceof HomeFragment);

        tap(R.id.navigation_explore);
        assertTrue(shown() instanceof Webfragment);
        tap(R.id.navigation_personal);
        assertTrue(shown() instanceof ProfileFragment);
        // Back on the personal tab goes home, with no dialog.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.navigation_home, navigation.getSelectedItemId());
        assertTrue(shown() instanceof HomeFragment);
        assertNull(ShadowDialog.getLatestDialog());

        // A second back, now on home, opens the exit confirmation instead of finishing.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(text(dialog.getWindow().getDecorView(), "是否确定退出程序?"));
        // The left button: the code gives it an empty label.
        text(dialog.getWindow().getDecorView(), "").performClick();
        ShadowLooper.idleMainLooper();
        // The left button closes the dialog and the activity keeps running.
        assertFalse(main.isFinishing());

        main.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        // The exit button finishes the activity.
        text(dialog.getWindow().getDecorView(), "退出").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void writeAsksALoggedOutUserToLogIn() {
        start();
        tap(R.id.navigation_write);
        // Logged out, the write tab starts LoginActivity as a modal and toasts, while home stays
        // selected.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("modal", false));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.navigation_home, navigation.getSelectedItemId());

        // Logged in, the same tab starts ProfileWorksActivity; the write item still never becomes
        // the selected tab.
        TestBackend.logIn("13800000001");
        tap(R.id.navigation_write);
        assertEquals(ProfileWorksActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.id.navigation_home, navigation.getSelectedItemId());
    }

    @Test
    public void aFailedUpgradeCheckClosesTheLoadingAndSaysItFailed() {
        start();
        // The loading dialog is shown first so the check below proves the failure closes it.
        LoadingDialog.showDefaultLoading();
        ShadowLooper.idleMainLooper();
        // Calls the upgrade listener registered on Beta directly, as a failed check would.
        Beta.upgradeStateListener.onUpgradeFailed(true);
        ShadowLooper.idleMainLooper();
        assertFalse(LoadingDialog.isLoadingShowing());
        assertNotNull(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "检查更新失败"));
    }

    /** The badge the personal tab's item holds (QBadgeView binds inside a FrameLayout target). */
    private QBadgeView badge() {
        // Item index 3 is the personal tab; only a visible QBadgeView counts, so a hidden badge
        // reads as none.
        ViewGroup item = navigation.getBottomNavigationItemView(3);
        for (int i = 0; i < item.getChildCount(); i++) {
            if (item.getChildAt(i) instanceof QBadgeView && item.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (QBadgeView) item.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void personalTabBadgeFollowsPushMessages() {
        // The push type is stored before start, yet logged out no badge shows.
        PreferencesUtil.put("key_push_type", "H");
        start();
        // Logged out: no badge even with a push type stored.
        assertNull(badge());

        TestBackend.logIn("13800000001");
        PushMessage message = new PushMessage();
        // A message with data true shows the badge and one with false hides it.
        message.data = true;
        EventBusHelper.getInstance().post(message);
        assertNotNull(badge());

        message = new PushMessage();
        message.data = false;
        EventBusHelper.getInstance().post(message);
        assertNull(badge());

        // With the stored push type emptied, even a true message shows no badge, so the badge
        // needs login, a stored type and the message.
        PreferencesUtil.put("key_push_type", "");
        message = new PushMessage();
        message.data = true;
        EventBusHelper.getInstance().post(message);
        assertNull(badge());
        assertFalse(main.isFinishing());
    }
}
