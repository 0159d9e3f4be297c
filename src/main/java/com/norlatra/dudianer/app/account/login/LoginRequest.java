/*
 * Bundles what a LoginStrategy needs for one call: the current activity, the credentials and the
 * callback to report to.
 */
package com.norlatra.dudianer.app.account.login;

import android.app.Activity;

public class LoginRequest {
    protected Activity activity;
    protected LoginCallback callback;
    protected Credentials credentials;

    /**
     * Used for revoke calls, which need no credentials, so credentials stays null.
     */
    public LoginRequest(Activity activity, LoginCallback callback) {
        this(activity, null, callback);
    }

    public LoginRequest(Activity activity, Credentials credentials,
            LoginCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.credentials = credentials;
    }

    public LoginCallback getCallback() {
        return callback;
    }

    public Credentials getCredentials() {
        return credentials;
    }
}
