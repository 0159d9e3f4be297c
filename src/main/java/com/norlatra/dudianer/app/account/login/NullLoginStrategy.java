/*
 * Strategy for login type 2: login and refresh return without calling the request's callback.
 */
package com.norlatra.dudianer.app.account.login;

public class NullLoginStrategy extends LoginStrategy {
    @Override public void login(LoginRequest request) {

    }

    @Override public void refresh(LoginRequest request) {

    }
}
