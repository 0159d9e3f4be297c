package com.norlatra.dudianer.app.account.login;

import com.norlatra.dudianer.app.account.AccountInfo;

/**
 * 登录回调
 */
public interface LoginCallback {
    /**
     * @param loginType 登录类型
     * @param mode 登录方式
     * @param info 登录成功后，服务器返回的登录信息
     */
    void onLoginSuccess(int loginType, int mode, AccountInfo info);

    /**
     * @param e {@link LoginException}
     */
    void onLoginFailure(LoginException e);
}
