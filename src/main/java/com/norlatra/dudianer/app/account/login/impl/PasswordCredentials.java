/*
 * Username and password that PasswordLoginProvider casts the request's credentials to and sends in
 * its token request.
 */
package com.norlatra.dudianer.app.account.login.impl;

import com.norlatra.dudianer.app.account.login.Credentials;

/**
 * Simple username + password credential object.
 */
public class PasswordCredentials implements Credentials {
    public String username;
    public String password;
}
