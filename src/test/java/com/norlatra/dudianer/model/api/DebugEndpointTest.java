/*
 * Checks two parts of app support. One test checks that connect() stores the backend address under
 * key_debug_endpoint, that API calls go to that address, and that WebActivity moves a production
 * page address onto the same host. The other drives DelayedLaunchService with a 500 ms delay. It
 * checks that the launch activity starts only once the full delay has passed on the main looper's
 * clock.
 */
package com.norlatra.dudianer.model.api;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.norlatra.common.DelayedLaunchService;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.server.StubServer;
import com.norlatra.dudianer.ui.activity.WebActivity;
import com.norlatra.dudianer.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebugEndpointTest {

    @Test
    public void anotherBackendIsKeptAndServesTheApiAndTheProductionPages() throws Exception {
        StubServer server = TestBackend.connect();
        assertEquals(server.endpoint(), PreferencesUtil.get("key_debug_endpoint", ""));
        // execute() runs the call on this thread, so no looper idling is needed; 103 is the chat
        // that was asked for.
        assertEquals(103, ApiClient.getInstance().getApiService().getChat(103).execute().body().id);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "https://www.app.example/dudianer/chat/103/");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://" + server.endpoint() + "/dudianer/chat/103/",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void delayedLaunchRelaunchesTheAppAfterItsDelay() {
        Application app = RuntimeEnvironment.getApplication();
        // Delayed is in milliseconds, as the 450 ms and 50 ms idles below show.
        Intent start = new Intent(app, DelayedLaunchService.class).putExtra("Delayed", 500L)
                .putExtra("PackageName", app.getPackageName());
        // A process killed within the delay gets this start again, not a sticky restart without its intent.
        assertEquals(Service.START_REDELIVER_INTENT,
                Robolectric.buildService(DelayedLaunchService.class, start).create().get().onStartCommand(start, 0, 1));
        // 450 ms into the 500 ms delay nothing has started; the further 50 ms reaches 500, and
        // WelcomeActivity is started then, not earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
