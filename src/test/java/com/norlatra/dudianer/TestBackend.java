package com.norlatra.dudianer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.app.account.login.impl.LoginManager;
import com.norlatra.dudianer.app.account.login.impl.PasswordCredentials;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.server.StubServer;
import com.norlatra.dudianer.ui.activity.MainActivity;
import com.norlatra.dudianer.ui.widget.BottomNavigationViewEx;

import org.robolectric.RuntimeEnvironment;

import okhttp3.tls.HandshakeCertificates;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in backend of stubs/server once per test sandbox on a free loopback port, and points the
 * app at it through its own setting (key_debug_endpoint, as ApiClient applies it).
 */
public final class TestBackend {

    private static StubServer server;

    private TestBackend() {
    }

    public static synchronized StubServer connect() {
        try {
            if (server == null) {
                server = new StubServer();
                server.start(0);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        trust(server.rootCertificate());
        ApiClient.getInstance().setDebugEndpoint(server.endpoint());
        return server;
    }

    /**
     * The device trusts the backend's root beside the platform's roots, as a phone trusts its backend's: this JVM's
     * own HTTPS (which Glide loads pictures over) and its default trust store (which the app's client checks against).
     */
    public static void trust(X509Certificate root) {
        HandshakeCertificates device = new HandshakeCertificates.Builder()
                .addTrustedCertificate(root).addPlatformTrustedCertificates().build();
        HttpsURLConnection.setDefaultSSLSocketFactory(device.sslSocketFactory());
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            for (X509Certificate certificate : device.trustManager().getAcceptedIssuers()) {
                store.setCertificateEntry(String.valueOf(store.size()), certificate);
            }
            File file = File.createTempFile("stub-server-trust", ".p12", new File("target"));
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, "changeit".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds: answers arrive on other threads. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    /**
     * Logs in as the user with this phone the way LoginFragment does: send_sms through LoginManager, then the
     * password grant through AccountManager with the code the backend sent. A user still logged in from an
     * earlier test (AccountManager is a singleton) is logged out first.
     */
    public static void logIn(String phone) {
        logOut();
        final StubServer server = connect();
        final AccountManager account = AccountManager.getInstance();
        final String previous = server.smsCode(phone);
        LoginManager.getInstance().sendAuthCode(phone, new Button(RuntimeEnvironment.getApplication()));
        waitFor(() -> server.smsCode(phone) != null && !server.smsCode(phone).equals(previous));
        LoginManager.getInstance().release();
        PasswordCredentials credentials = new PasswordCredentials();
        credentials.username = phone;
        credentials.password = server.smsCode(phone);
        account.login(1, credentials);
        waitFor(account::isLoggedIn);
    }

    /**
     * Waits until the app's calls in flight have ended and their answers have been handled, so that none lands in
     * a later test (the main looper outlives a test).
     */
    public static void settle() {
        final okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) ApiClient.getInstance().getRetrofit().callFactory()).dispatcher();
        do {
            waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.runningCallsCount() > 0 || calls.queuedCallsCount() > 0);
    }

    /**
     * Logs out a user still logged in from an earlier test, the way the app does, once that test's calls have ended
     * (a late 401 among them would log out the next user).
     */
    public static void logOut() {
        connect();
        settle();
        final AccountManager account = AccountManager.getInstance();
        if (account.isLoggedIn()) {
            account.logout();
            waitFor(() -> !account.isLoggedIn());
        }
    }

    /** Points the app at a loopback port where nothing listens (calls fail) until the next connect(). */
    public static void offline() {
        try (ServerSocket socket = new ServerSocket(0)) {
            ApiClient.getInstance().setDebugEndpoint("127.0.0.1:" + socket.getLocalPort());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The main screen switched to its personal tab, as the user taps it. */
    public static MainActivity personalTab(MainActivity main) {
        ((BottomNavigationViewEx) main.findViewById(R.id.dashboard_navigation)).setSelectedItemId(R.id.navigation_personal);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The visible TextView showing exactly this label, or null. */
    public static TextView text(View view, String label) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the views with this id in the rows a list has laid out, in order. */
    public static List<String> rows(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** Puts an image on the device through the media store, which the picker reads; returns its file. */
    public static File deviceImage(String name) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
        values.put(MediaStore.Images.Media.WIDTH, 60);
        values.put(MediaStore.Images.Media.HEIGHT, 80);
        values.put(MediaStore.Images.Media.SIZE, 1);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The media type is the scanner's part on a device; the stand-in provider leaves it unset.
        values.clear();
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        resolver.update(uri, values, null, null);
        File file;
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
