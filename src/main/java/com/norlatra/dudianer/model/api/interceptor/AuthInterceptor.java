/*
 * Adds an Authorization header of the form "<tokenType> <accessToken>" to each outgoing OkHttp
 * request when the account manager reports a login and both token parts are non-blank; otherwise
 * the request goes through unchanged.
 */
package com.norlatra.dudianer.model.api.interceptor;

import com.norlatra.common.util.StringUtils;
import com.norlatra.dudianer.app.account.AccountManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // All three checks must pass, so a logged-in account with a blank type or token sends no
        // header rather than one like " abc".
        if (AccountManager.getInstance().isLoggedIn()
                && !StringUtils.isTrimEmpty(AccountManager.getInstance().getAccessToken())
                && !StringUtils.isTrimEmpty(AccountManager.getInstance().getTokenType())) {
            // addHeader appends, so any Authorization header already on the request stays
            // alongside the new one.
            originalRequest = chain.request().newBuilder()
                    .addHeader("Authorization", AccountManager.getInstance().getTokenType() + ' ' + AccountManager.getInstance().getAccessToken())
                    .build();
        }
        return chain.proceed(originalRequest);
    }
}
