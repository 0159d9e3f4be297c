/*
 * Keeps the app's single login session (token, token type, user id, login type and full
 * AccountInfo) and mirrors it into preferences so a restart restores it. login picks a
 * LoginStrategy by type from LoginFactory and shows a loading dialog on the main executor. On
 * success it stores the account, rebuilds the API client and posts a login event. logout asks the
 * strategy for the saved type to revoke the token, then clears memory, preferences, captcha
 * verification and cookies. Events go out on the event bus as envelopes, with code 1 for a login
 * result and 2 for a logout.
 */
package com.norlatra.dudianer.app.account;

import com.orhanobut.logger.Logger;
import com.norlatra.common.ActivityStack;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.app.DudianerApplication;
import com.norlatra.dudianer.app.account.login.Credentials;
import com.norlatra.dudianer.app.account.login.LoginCallback;
import com.norlatra.dudianer.app.account.login.LoginException;
import com.norlatra.dudianer.app.account.login.LoginFactory;
import com.norlatra.dudianer.app.account.login.LoginRequest;
import com.norlatra.dudianer.app.account.login.LoginStrategy;
import com.norlatra.dudianer.app.account.login.impl.LoginManager;
import com.norlatra.dudianer.event.Envelope;
import com.norlatra.dudianer.event.EventBusHelper;
import com.norlatra.dudianer.helper.AppHelper;
import com.norlatra.dudianer.helper.JsonUtils;
import com.norlatra.dudianer.helper.LoadingDialog;
import com.norlatra.dudianer.model.api.ApiClient;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 用户统一登录管理
 */

public class AccountManager {

    /**
     * True whenever a non-blank access token is held; the methods that change the account check it
     * first.
     */
    private boolean loggedIn = false;
    private String accessToken;
    private String tokenType;
    private int userId;
    /**
     * -1 means no known login type; a restored session with -1 keeps only the token and leaves the
     * user, id and token type unset.
     */
    private int loginType = -1;
    private AccountInfo accountInfo;

    /**
     * Runs once, when Holder is first touched. Logged-in state depends on the token alone; the
     * user id, token type and AccountInfo are read only when a login type was also saved. Any
     * failure, such as unreadable saved JSON, is reported to the crash reporter and logged, and
     * the fields keep whatever was read before it.
     */
    private AccountManager() {
        try {
            accessToken = PreferencesUtil.get("KEY_ACCESS_TOKEN", "");
            loggedIn = !StringUtils.isTrimEmpty(accessToken);
            loginType = PreferencesUtil.get("KEY_LOGIN_TYPE", -1);
            if (loggedIn && loginType != -1) {
                userId = PreferencesUtil.get("KEY_USER_ID", -1);
                tokenType = PreferencesUtil.get("KEY_ACCESS_TOKEN_TYPE", "");
                accountInfo = JsonUtils.fromJson(PreferencesUtil.get("KEY_USER", ""), AccountInfo.class);
            }
        } catch (Throwable e) {
            if (e != null) {
                CrashReport.postCatchedException(e);
                Logger.t("CATCH_ERROR").e(e.toString());
            }
        }
    }

    /**
     * Holder's static field is built on the first call, and class initialization makes that happen
     * once.
     */
    public static AccountManager getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public int getUserId() {return userId;}

    public String getTokenType() {return tokenType;}

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Null when no AccountInfo was restored or saved, for example right after logout.
     */
    public UserInfo getUser() {
        return accountInfo != null ? accountInfo.user : null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * 请求登录
     */
    public void login(final int loginType, Credentials credentials) {
        // A second login while a session exists is ignored, so switching accounts needs logout
        // first.
        if (isLoggedIn()) return;

        // The dialog is posted to the main executor, and each of the two callbacks below posts the
        // matching dismiss the same way.
        DudianerApplication.mainExecutor.execute(new Runnable() {
            @Override public void run() {
                LoadingDialog.showLoadingCancelable(ActivityStack.getInstance().currentActivity(),
                        Utils.getResources().getString(R.string.loading), true);
            }
        });
        // Type 1 gives password login, type 2 a strategy that does nothing, and any other value
        // gives null.
        LoginStrategy strategy = LoginFactory.create(loginType);
        if (strategy == null) {
            AppHelper.showToast("");
            return;
        }

        strategy.login(new LoginRequest(ActivityStack.getInstance().currentActivity(), credentials, new LoginCallback() {
            @Override
            public void onLoginSuccess(int loginType, int mode, AccountInfo info) {
                // The type reported by the strategy, not the argument, is saved; logout later uses
                // it to pick the revoke strategy.
                PreferencesUtil.put("KEY_LOGIN_TYPE", loginType);
                AccountManager.this.loginType = loginType;
                DudianerApplication.mainExecutor.execute(new Runnable() {
                    @Override public void run() {
                        LoadingDialog.dismissLoading();
                    }
                });
                //登录成功
                accountInfo = info;
                // Requires info and info.user to be non-null; otherwise this throws before
                // anything is saved.
                CrashReport.setUserId(String.valueOf(accountInfo.user.id));
                saveAccount();
                Logger.i("user:" + String.valueOf(accountInfo.user));
                AppHelper.showSuccessToastOnUi("");
                PreferencesUtil.put("", false);
            }

            @Override
            public void onLoginFailure(LoginException e) {
                AppHelper.showToastOnUi("");
                DudianerApplication.mainExecutor.execute(new Runnable() {
                    @Override public void run() {
                        LoadingDialog.dismissLoading();
                    }
                });
                // Only a failure posts the login event from here; on success saveAccount posts it.
                postLoginEvent(false);
            }
        }));
    }

    /**
     * Writes preferences first, then the in-memory fields, then rebuilds the API client once the
     * new token is in place, and only then posts the login event.
     */
    private void saveAccount() {
        PreferencesUtil.put("KEY_ACCESS_TOKEN", accountInfo.accessToken);
        PreferencesUtil.put("KEY_USER_ID", accountInfo.user.id);
        PreferencesUtil.put("KEY_USER", JsonUtils.toJson(accountInfo));
        PreferencesUtil.put("KEY_ACCESS_TOKEN_TYPE", accountInfo.tokenType);

        accessToken = accountInfo.accessToken;
        tokenType = accountInfo.tokenType;
        userId = accountInfo.user.id;
        loggedIn = true;
        ApiClient.getInstance().initRetrofit();

        postLoginEvent(true);
    }

    /**
     * Replaces the whole user object and saves the JSON again, but only when logged in; userId and
     * the crash reporter id are left as they were.
     */
    public void setUser(UserInfo user) {
        if (isLoggedIn()) {
            accountInfo.user = user;
            PreferencesUtil.put("KEY_USER", JsonUtils.toJson(accountInfo));
        }
    }

    /**
     * Copies only the avatar and name into the existing user, keeping balance, reward and the
     * other fields.
     */
    public void updateProfile(UserInfo userInfo) {
        if (isLoggedIn()) {
            accountInfo.user.avatar = userInfo.avatar;
            accountInfo.user.name = userInfo.name;
            PreferencesUtil.put("KEY_USER", JsonUtils.toJson(accountInfo));
        }
    }

    /**
     * 清除账号
     */
    public void logout() {
        //未登录则不执行任何操作
        if (!getInstance().isLoggedIn()) {
            return;
        }

        // If the saved type has no strategy (for example -1 in a restored session), the account is
        // cleared locally without any server call.
        LoginStrategy strategy = LoginFactory.create(loginType);
        if (strategy == null) {
            clearAccount();
            return;
        }

        // The strategy's refresh acts as the revoke step. Only its success clears the account, so
        // a failed revoke leaves the user signed in.
        strategy.refresh(new LoginRequest(ActivityStack.getInstance().currentActivity(), new LoginCallback() {
            @Override
            public void onLoginSuccess(int loginType, int mode, AccountInfo info) {
                clearAccount();
            }

            @Override
            public void onLoginFailure(LoginException e) {
                AppHelper.showToastOnUi("退出登录失败");
            }
        }));
    }

    /**
     * Resets each field to its logged-out value and writes the same values to preferences, so the
     * constructor finds no token on the next start.
     */
    private void clearAccount() {
        AppHelper.showSuccessToastOnUi("退出登录成功");

        loggedIn = false;
        accessToken = null;
        tokenType = null;
        accountInfo = null;
        userId = -1;
        loginType = -1;

        PreferencesUtil.put("KEY_ACCESS_TOKEN", "");
        PreferencesUtil.put("KEY_USER_ID", -1);
        PreferencesUtil.put("KEY_USER", "");
        PreferencesUtil.put("KEY_ACCESS_TOKEN_TYPE", "");
        PreferencesUtil.put("KEY_LOGIN_TYPE", -1);

        //清除授权码验证状态
        LoginManager.getInstance().setVerified(false);

        // Rebuilds the client and empties its cookie store after the token fields are cleared.
        ApiClient.getInstance().initRetrofit();
        ApiClient.getInstance().getCookies().clear();

        // The logout event goes out last, after all state is cleared.
        postLogoutEvent();
    }

    /**
     * Code 1 carries the login outcome as a Boolean: true from saveAccount, false from a failed
     * login.
     */
    private void postLoginEvent(boolean loggedIn) {
        Envelope<Boolean> envelope = new Envelope<>();
        envelope.code = 1;
        envelope.data = loggedIn;
        EventBusHelper.getInstance().post(envelope);
    }

    /**
     * Code 2 marks a logout and carries no data.
     */
    private void postLogoutEvent() {
        Envelope<Void> envelope = new Envelope<>();
        envelope.code = 2;
        envelope.data = null;
        EventBusHelper.getInstance().post(envelope);
    }

    private static class Holder {
        private static final AccountManager INSTANCE = new AccountManager();
    }
}
