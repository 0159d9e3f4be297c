/*
 * Walks the app's start-up the way a user would and records each screen it reaches. run connects
 * to a backend, runs the service the application queued at start, then follows activities through
 * the intents they start. Each activity is built, given time by settle to receive answers, and
 * handed to show. show lays the window out at 1080 by 1920, prints its tree through print, and
 * saves a drawing of it. The intro screen is paged to its end and its start button clicked; the
 * walk stops at MainActivity or at a screen that starts nothing.
 */
package com.norlatra.dudianer;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.ui.activity.AppIntroActivity;
import com.norlatra.dudianer.ui.activity.MainActivity;
import com.norlatra.dudianer.ui.view.appIntro.AppIntroViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as a phone would (README: "Start the app"): the application class,
 * then the launcher activity through the manifest's launcher intent, with key_debug_endpoint pointing at the
 * stand-in backend (-Dendpoint=host:port, or one started here). At each screen it reaches it prints the visible
 * views with their texts and saves a PNG under target/screens/. Not part of the test suite (no Test suffix).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        // An empty endpoint property means starting the in-process StubServer. Otherwise the app
        // talks to the given host:port, whose root certificate must be trusted before any HTTPS
        // call is made.
        String endpoint = System.getProperty("endpoint", "");
        if (endpoint.isEmpty()) {
            TestBackend.connect();
        } else {
            // The root that the README's start of the stand-in wrote.
            try (InputStream pem = new FileInputStream("target/stub-server-root.pem")) {
                TestBackend.trust((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(pem));
            }
            ApiClient.getInstance().setDebugEndpoint(endpoint);
        }
        Context context = RuntimeEnvironment.getApplication();
        // The service the application started runs, as on a phone.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                .create().startCommand(0, 1);
        settle();
        // The manifest's launcher intent gives the first activity, and each later one comes from
        // the intent the previous screen started. A screen that starts none yields null, which
        // ends the loop.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        int step = 1;
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume; the intent is passed so
            // its extras reach the activity.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            settle();
            show(activity, step++);
            if (activity instanceof AppIntroActivity) {
                AppIntroViewPager pager = activity.findViewById(R.id.appintro_view_pager);
                // Jumps to the last intro page and records it as a separate step before the start
                // button is clicked; the activity that click starts is read at the bottom of the
                // loop.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                settle();
                show(activity, step++);
                activity.findViewById(R.id.btn_start_now).performClick();
            }
            if (activity instanceof MainActivity) {
                break;
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** Lets the answers of the backend arrive and the screen update. */
    private static void settle() throws InterruptedException {
        // Runs a fixed hundred rounds of idling and 30 ms sleeps, about three seconds, instead of
        // waiting on a condition. Answers arrive on other threads and are posted to the main
        // looper, which only runs when it is idled here.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    private static void show(Activity activity, int step) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the window at exactly 1080 by 1920, so the printed tree and the
        // bitmap show the same frame.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("== screen " + step + ": " + activity.getClass().getSimpleName());
        print(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The step number leads the file name, for example 2-AppIntroActivity.png, so the files
        // sort in the order the screens were reached.
        File file = new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (saved " + file + ")");
    }

    private static void print(View view, String indent) {
        // A hidden view ends the walk down its branch. Only TextViews with text and ImageViews
        // with an id are printed, and containers are not; children keep the same indent, so the
        // output is a flat list in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? idName(view) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + id + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.getId() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + id);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    /**
     * An id the resources cannot name, such as one assigned in code, throws here, and the id then
     * prints as nothing.
     */
    private static String idName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
