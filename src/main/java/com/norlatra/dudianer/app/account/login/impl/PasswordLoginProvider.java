/*
 * Login strategy for type 1. login exchanges a username and password for an AccountInfo through
 * the token request, and refresh revokes the saved refresh token. Both report to the request's
 * callback with login type 1, using mode 1 for login and 3 for revoke.
 */
package com.norlatra.dudianer.app.account.login.impl;

import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.app.account.AccountInfo;
import com.norlatra.dudianer.app.account.login.LoginException;
import com.norlatra.dudianer.app.account.login.LoginRequest;
import com.norlatra.dudianer.app.account.login.LoginStrategy;
import com.norlatra.dudianer.model.api.APIError;
import com.norlatra.dudianer.model.api.ApiCallback;
import com.norlatra.dudianer.model.api.ApiClient;

import okhttp3.ResponseBody;

public class PasswordLoginProvider extends LoginStrategy {

    @Override
    public void login(final LoginRequest request) {
        // The credentials must be PasswordCredentials; another type throws ClassCastException, and
        // null throws NullPointerException on the next line.
        PasswordCredentials credentials = (PasswordCredentials) request.getCredentials();
        ApiClient.getInstance().getApiService().requestAccessToken("password", credentials.username, credentials.password, "")
                .enqueue(new ApiCallback<AccountInfo>() {
            @Override
            protected void onSuccess(retrofit2.Call<AccountInfo> call, AccountInfo accountInfo) {
                // The server's AccountInfo goes to the callback as received; AccountManager saves
                // it.
                request.getCallback().onLoginSuccess(1, 1, accountInfo);
            }

            @Override
            protected void onError(retrofit2.Call<AccountInfo> call, APIError error) {
                // No error details are passed on; the callback gets an empty LoginException.
                request.getCallback().onLoginFailure(new LoginException());
            }
        });
    }

    @Override
    public void refresh(final LoginRequest request) {
        // Reads the refresh token from the current account, so this must run while AccountManager
        // still holds it, before clearAccount.
        ApiClient.getInstance().getApiService().revokeToken(AccountManager.getInstance().getAccountInfo().refreshToken)
                .enqueue(new ApiCallback<ResponseBody>() {
                    @Override
                    protected void onSuccess(retrofit2.Call<ResponseBody> call, ResponseBody responseBody) {
                        // Hands back the still-current AccountInfo with mode 3;
                        // AccountManager.logout only uses the success as the signal to clear.
                        request.getCallback().onLoginSuccess(1, 3, AccountManager.getInstance().getAccountInfo());
                    }

                    @Override
                    protected void onError(retrofit2.Call<ResponseBody> call, APIError error) {
                        request.getCallback().onLoginFailure(new LoginException());
                    }
                });
    }
}
