/*
 * Error handed to LoginCallback.onLoginFailure when a login or revoke request fails.
 */
package com.norlatra.dudianer.app.account.login;

public class LoginException extends Exception {
    private LoginType mLoginType;
    private int mErrorCode;
}
