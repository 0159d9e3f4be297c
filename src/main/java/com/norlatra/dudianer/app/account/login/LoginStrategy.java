package com.norlatra.dudianer.app.account.login;

/**
 * 登录策略
 */
public abstract class LoginStrategy {
    // 发送异步请求登陆
    public abstract void login(LoginRequest request);

    // 使用存储在客户端的 refresh token 请求服务器
    public abstract void refresh(LoginRequest request);
}
