/*
 * Maps a numeric login type to a new LoginStrategy on each call.
 */
package com.norlatra.dudianer.app.account.login;

import com.norlatra.dudianer.app.account.login.impl.PasswordLoginProvider;

public class LoginFactory {
    public static LoginStrategy create(int loginType) {
        LoginStrategy strategy = null;

        // Returns password login for 1 and a do-nothing strategy for 2. Any other value returns
        // null, which AccountManager treats as having no strategy.
        switch (loginType) {
            // 1: 密码登录
            case 1:
                strategy = new PasswordLoginProvider();
                break;
            case 2:
                strategy = new NullLoginStrategy();
                break;
        }

        return strategy;
    }
}
