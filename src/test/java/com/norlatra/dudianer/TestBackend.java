package com.norlatra.dudianer;

import android.os.Looper;
import android.widget.Button;

import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.app.account.login.impl.LoginManager;
import com.norlatra.dudianer.app.account.login.impl.PasswordCredentials;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.server.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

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
        ApiClient.getInstance().setDebugEndpoint(server.endpoint());
        return server;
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

    /** Logs out a user still logged in from an earlier test, the way the app does. */
    public static void logOut() {
        connect();
        final AccountManager account = AccountManager.getInstance();
        if (account.isLoggedIn()) {
            account.logout();
            waitFor(() -> !account.isLoggedIn());
        }
    }
}
