/*
 * Checks that the service the app starts at launch prunes dated log folders. Folders up to seven
 * days old are kept; older ones are deleted even when they hold files.
 */
package com.norlatra.dudianer.app.service;

import android.app.Application;
import android.content.Intent;

import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.helper.LogDirectory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitServiceTest {

    /**
     * Creates the folder named by the date daysAgo days before now, as yyyy-MM-dd, inside the log
     * directory. The L suffix keeps 30 days, 2,592,000,000 ms, from overflowing int. The check
     * also passes when the folder already exists.
     */
    private static File dayFolder(int daysAgo) {
        String name = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(System.currentTimeMillis() - daysAgo * 86400000L);
        File folder = new File(LogDirectory.getLogDir(), name);
        assertTrue(folder.mkdirs() || folder.isDirectory());
        return folder;
    }

    @Test
    public void appStartDeletesLogFoldersOlderThanSevenDays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(InitService.class.getName(), started.getComponent().getClassName());

        File today = dayFolder(0);
        File sevenDays = dayFolder(7);
        File eightDays = dayFolder(8);
        File old = dayFolder(30);
        assertTrue(new File(old, "a.csv").createNewFile());
        // Deletion may finish after startCommand returns, so the test polls until the two old
        // folders are gone; the day-7 folder surviving fixes the boundary.
        Robolectric.buildService(InitService.class, started).create().startCommand(0, 1);
        TestBackend.waitFor(() -> !eightDays.exists() && !old.exists());
        assertTrue(today.exists());
        assertTrue(sevenDays.exists());
    }
}
