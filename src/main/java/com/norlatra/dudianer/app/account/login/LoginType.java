package com.norlatra.dudianer.app.account.login;

/**
 * 登录类型
 */
public class LoginType {
}
