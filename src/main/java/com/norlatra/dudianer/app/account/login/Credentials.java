package com.norlatra.dudianer.app.account.login;

/**
 * Credentials to be passed into login strategy. This can be anything
 * from username + password to API access tokens.
 */
public interface Credentials {
}
