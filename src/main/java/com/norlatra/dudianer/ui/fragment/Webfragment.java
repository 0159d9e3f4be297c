/*
 * Hosts a web page whose url comes from the fragment arguments and steers every later navigation.
 * Navigations pass through the WebViewClient built in initWebviewSetting, which may hand a link to
 * the router, switch a MainActivity tab through an event, open a new WebActivity, or load it here
 * after setupConfigByUrl adjusts pull-to-refresh and the toolbar. The AdvancedWebView callbacks
 * drive the refresh spinner, the title and an error view that onRefresh clears. EventBus envelopes
 * bring in login, logout, subscribe and follow signals, and send out reading progress and tab
 * jumps. isFirstLoad, isFirstRedirect and loadInNewPage are shared between the client and the page
 * callbacks.
 */
package com.norlatra.dudianer.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.norlatra.common.util.NetworkUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.event.Envelope;
import com.norlatra.dudianer.event.EventBusHelper;
import com.norlatra.dudianer.helper.UrlConfig;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.api.interceptor.UserAgentInterceptor;
import com.norlatra.dudianer.model.bean.ChatProgress;
import com.norlatra.dudianer.model.jsbridge.JsActionEvent;
import com.norlatra.dudianer.model.jsbridge.JsBridge;
import com.norlatra.dudianer.ui.activity.MainActivity;
import com.norlatra.dudianer.ui.activity.WebActivity;
import com.norlatra.dudianer.ui.base.BaseActivity;
import com.norlatra.dudianer.ui.base.BaseFragment;
import com.norlatra.dudianer.ui.view.dialog.FollowDialog;
import com.norlatra.dudianer.ui.view.webview.AdvancedWebView;
import com.norlatra.dudianer.ui.view.webview.NestedScrollingWebView;
import com.norlatra.dudianer.ui.view.webview.WebViewCookieHelper;
import com.norlatra.dudianer.ui.widget.NumbSwipeRefreshLayout;
import com.norlatra.router.Router;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.Locale;

public class Webfragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
        , AdvancedWebView.WebViewCallback {
    @BindView(R.id.webview)
    NestedScrollingWebView mWebview;
    @BindView(R.id.swipeLayout)
    NumbSwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.root_layout)
    FrameLayout mRootLayout;
    /**
     * Error layout currently added to mRootLayout, or null when none is shown.
     */
    private View mErrorView;
    String mOriginUrl;
    /**
     * True from onCreate until the first onPageFinished or onPageError; while it holds, any
     * navigation counts as a redirect of the launch url.
     */
    private boolean isFirstLoad;
    private boolean isFirstRedirect;
    /**
     * When true, every http link other than mOriginUrl opens in a new WebActivity instead of this
     * page.
     */
    private boolean loadInNewPage;
    /**
     * Set by onPageError and cleared by onPageFinished; tells onRefresh to load mOriginUrl again
     * rather than reload.
     */
    private boolean loadError = false;
    /**
     * Prefix of in-page links that are routed into native screens instead of loaded.
     */
    private static final String ROUTER_MARK = ApiClient.websiteUrl + "launch";
    private JsBridge mJsBridgeHelper;
    /**
     * The touch slop is sent to the page only once per fragment instance.
     */
    private boolean haveSendTouchSlop;
    /**
     * Never reset to false once set, so after the first toolbar show or hide, every
     * setupConfigByUrl call reapplies the immersion bar.
     */
    private boolean haveToolbarVisibilityChange;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the host activity is finished and mOriginUrl stays null.
        if (getArguments() == null) {
            getAttachActivity().finish();
        } else {
            mOriginUrl = getArguments().getString("url");
            // In debug mode this rewrites production prefixes to ApiClient.websiteUrl before
            // anything else reads the url.
            mOriginUrl = debugCheck(mOriginUrl);

            // A blank url also finishes the activity; only a usable url arms isFirstLoad.
            if (StringUtils.isTrimEmpty(mOriginUrl)) {
                getAttachActivity().finish();
            } else {
                //当前是否是第一次加载
                isFirstLoad = true;
            }
        }
    }

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web
                , parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        // The fragment serves as both listener arguments, receiving the page, title, error and
        // download callbacks below.
        mWebview.setListener(this, this);
        // The bridge must exist before setupConfigByUrl, which reads its toolbar black list.
        mJsBridgeHelper = new JsBridge(mWebview);
        // The client is installed before loadUrl, so every navigation of the first page already
        // passes through shouldOverrideUrlLoading.
        initWebviewSetting();
        mWebview.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

        mWebview.loadUrl(mOriginUrl);
        // Applies the refresh and toolbar rules for the starting url without waiting for the page
        // to finish.
        setupConfigByUrl(mOriginUrl);
    }

    // url 带有参数 launch=new_page 时需要在新页面打开
    private boolean isUrlNeedNewPage(String url) {
        boolean needNewPage = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // Links such as mailto: have no query to read.
            String launchValue = uri.isHierarchical() ? uri.getQueryParameter("launch") : null;
            // The match is case-sensitive: "?launch=new_page" gives true, "?launch=NEW_PAGE" gives
            // false.
            if (!StringUtils.isTrimEmpty(launchValue) && TextUtils.equals(launchValue, "new_page")) {
                needNewPage = true;
            }
        }
        return needNewPage;
    }

    public void initWebviewSetting() {
        try {
            // Parsing sits inside the try, so a bad url only skips the header setup below; the
            // WebViewClient is still installed after the catch.
            Uri originUri = Uri.parse(mOriginUrl);
            //这里在一次判断，加载第一个url时，加载到新的webview中
            if (isUrlNeedNewPage(mOriginUrl)) {
                loadInNewPage = true;
            }
            /**
             *  在app内识别自己的url加上固定header
             */
            if (isOwnHost(originUri.getHost())) {
                WebSettings settings = mWebview.getSettings();
                settings.setUserAgentString(settings.getUserAgentString() + " "
                        + UserAgentInterceptor.buildUserAgent());
                if (AccountManager.getInstance().isLoggedIn()) {
                    mWebview.addHttpHeader("Authorization", AccountManager.getInstance().getTokenType()
                            + " " + AccountManager.getInstance().getAccessToken());
                }
                // When nobody is logged in, cookies are cleared so the page does not keep an
                // earlier session.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    WebViewCookieHelper.clearCookies(mWebview.getContext());
                }
            }
        } catch (Throwable ex) {
            if (ex != null) {
                // Any failure is reported to Bugly as a caught exception and logged, and setup
                // continues.
                CrashReport.postCatchedException(ex);
                Logger.t("CATCH_ERROR").e(ex.toString());
            }
        }
        mWebview.setWebViewClient(new BridgeWebViewClient(mWebview) {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler
                    , SslError sslError) {
                // Any certificate error cancels the load instead of proceeding; the failure then
                // reaches the error callback, if at all, through the webview's own handling.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Once set, isFirstRedirect stays true for this fragment, so the new-page check
                // below no longer turns loadInNewPage on; a redirect of the launch url therefore
                // stays in this page.
                if (isFirstLoad) {
                    isFirstRedirect = true;
                    loadInNewPage = false;
                }
                //调试所用，可以替换成其他域名
                url = debugCheck(url);
                // Bridge messages go straight to BridgeWebViewClient, skipping routing and config.
                if (url.startsWith("yy://")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                if (!StringUtils.isTrimEmpty(url)) {
                    if (url.startsWith(ROUTER_MARK)) {
                        try {
                            Uri targetUri = Uri.parse(url);
                            String subUrl = targetUri.getQueryParameter("uri");
                            String routerUrl = "router://com.norlatra.dudianer" + subUrl;
                            return Router.open(getAttachActivity(), routerUrl);
                        } catch (Throwable ex) {
                            if (ex != null) {
                                CrashReport.postCatchedException(ex);
                                Logger.t("CATCH_ERROR").e(ex.toString());
                            }
                        }
                    }
                    // MainActivity 中 channel 链接切换到对应 tab
                    if (url.startsWith(UrlConfig.channelUrl) && !isUrlNeedNewPage(url)
                            && mActivity instanceof MainActivity) {
                        String channelStr = url.substring(UrlConfig.channelUrl.length(), url.length());
                        String[] channels = channelStr.split("/");
                        if (channels.length != 0) {
                            String tab = channels[0];
                            int tabIndex = -1;
                            try {
                                tabIndex = Integer.parseInt(tab);
                            } catch (Exception e) {
                            }
                            if (tabIndex != -1) {
                                postJumpTabEvent(tabIndex);
                                return true;
                            }
                        }
                    }
                    // 第一次载入默认不用新页面载入，第一次跳转还是在同一页载入
                    if (isUrlNeedNewPage(url) && !isFirstRedirect) {
                        loadInNewPage = true;
                    }

                    // 新页面加载非chat url, 再次点击chat url, 启动一个新页面加载chat url
                    if ((loadInNewPage
                            || (isChatUrl(url) && !isChatUrl(mOriginUrl)))
                            && isValidHttpUrl(url)) {
                        // The origin url itself is never reopened; it falls through and loads in
                        // this page.
                        if (!TextUtils.equals(mOriginUrl, url)) {
                            WebActivity.startWithUrl(getAttachActivity(), url);
                            return true;
                        }
                    }
                }
                // Refresh and toolbar rules are applied for the target before the webview loads it
                // in place.
                setupConfigByUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void postJumpTabEvent(int tabIndex) {
        //跳转到页面
        Envelope<Integer> envelope = new Envelope<>();
        // Envelope code 9 carries the tab index for whoever switches tabs.
        envelope.code = 9;
        envelope.data = tabIndex;
        EventBusHelper.getInstance().post(envelope);
    }

    private boolean isChatUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(JsBridge.chatUrl);
    }

    private boolean isOwnHost(String host) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(ApiClient.host)) {
            return false;
        }
        // Case-insensitive suffix match on a dot boundary: with ApiClient.host "api.com",
        // "m.API.com" matches but "otherapi.com" does not.
        String lowerHost = host.toLowerCase(Locale.US);
        String baseHost = ApiClient.host.toLowerCase(Locale.US);
        return lowerHost.equals(baseHost) || lowerHost.endsWith("." + baseHost);
    }

    private boolean isValidHttpUrl(String url) {
        // Any url beginning with "http" passes, which already includes https.
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
    }

    private boolean needDisablePullRefresh(String url) {
        // Pull-to-refresh is off for chat pages and for a fixed chapter-info address.
        return !TextUtils.isEmpty(url) && (isChatUrl(url)
                || url.startsWith("https://www.app.example/dudianer/chapter_info/"));
    }

    // 根据url 判断是否需要隐藏刷新、toolbar等
    private void setupConfigByUrl(String url) {
        if (!StringUtils.isTrimEmpty(url)) {
            BaseActivity activity = getAttachActivity();
            // Skips the work once the fragment is detached or its bound views are cleared.
            if (activity != null && mSwipeLayout != null && mWebview != null) {
                // disabled pull refresh
                if (needDisablePullRefresh(url)) {
                    mSwipeLayout.setEnabled(false);
                } else {
                    mSwipeLayout.setEnabled(true);
                }
                //处理toolbar
                if (activity.initToolbar().getVisibility() == View.GONE)
                    haveToolbarVisibilityChange = true;
                ViewUtils.setGone(activity.initToolbar(), false);
                for (String item : mJsBridgeHelper.getBlackList()) {
                    if (url.startsWith(item)) {
                        if (activity.initToolbar().getVisibility() == View.VISIBLE)
                            haveToolbarVisibilityChange = true;
                        ViewUtils.setGone(activity.initToolbar(), true);
                        break;
                    }
                }
                if (haveToolbarVisibilityChange) {
                    activity.initImmersionBar();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The webview is resumed first so the bridge call can run; only a chat origin is asked to
        // refresh its bottom navigation.
        if (mWebview != null) {
            mWebview.onResume();
            if (mJsBridgeHelper != null) {
                if (isChatUrl(mOriginUrl))
                    mJsBridgeHelper.evaluateJs("refresh_bottom_nav");
            }
        }
    }


    @Override
    public void onPause() {
        // The webview pauses before the fragment's own pause.
        if (mWebview != null) {
            mWebview.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mWebview != null) {
            mWebview.onDestroy();
        }
        // Later callbacks see a null bridge and skip bridge calls.
        mJsBridgeHelper = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (mWebview != null) {
            // Forwarded so the webview can finish requests it started, such as file choosing.
            mWebview.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Returns true when the back press was consumed here.
     */
    public boolean onBackPressed() {
        boolean onBackPressed = false;
        String url;
        if (mWebview != null && mJsBridgeHelper != null && !TextUtils.isEmpty(url = mWebview.getUrl())) {
            if (url.startsWith(JsBridge.chatUrl)) {
                int currentProgress = mJsBridgeHelper.getReadProgress();
                // A progress of 0 or a chat id of -1 sends nothing; otherwise envelope code 4
                // carries the chat id and the progress as text.
                if (currentProgress != 0 && mJsBridgeHelper.getChatId() != -1) {
                    // 离开阅读页时通知保存进度
                    Envelope<ChatProgress> envelope = new Envelope<>();
                    envelope.code = 4;
                    envelope.data = new ChatProgress(mJsBridgeHelper.getChatId()
                            , String.valueOf(currentProgress));
                    EventBusHelper.getInstance().post(envelope);
                }
                // On a chat page, back is consumed only when the follow dialog opens; dismissing
                // it finishes the activity. Sending progress alone does not consume it.
                if (needShowSubscribeDialog()) {
                    FollowDialog.showDialog(getFragmentManager(), mJsBridgeHelper.getAuthorId()
                            , new FollowDialog.DismissListener() {
                                @Override
                                public void onDismissed() {
                                    if (getAttachActivity() != null)
                                        getAttachActivity().finish();
                                }
                            });
                    onBackPressed = true;
                }
            } else {
                // Outside chat pages the webview's own history decides.
                onBackPressed = mWebview.onBackPressed();
            }
        }
        return onBackPressed;
    }

    private boolean needShowSubscribeDialog() {
        // A value of -1 means the page has not reported that id, so the dialog needs both the
        // author and serial ids and no subscription yet.
        return !mJsBridgeHelper.isSubscribed()
                && mJsBridgeHelper.getAuthorId() != -1
                && mJsBridgeHelper.getSerialId() != -1;
    }

    @Override
    public void onReceivedTitle(String title) {
        BaseActivity activity = getAttachActivity();
        if (activity != null && activity.initToolbar() != null) {
            activity.initToolbar().setTitle(title);
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(true);
        }
    }


    @Override
    public void onPageFinished(String url) {
        // Cleared before the detach check, so later navigations are never treated as first-load
        // redirects.
        isFirstLoad = false;
        if (getContext() == null || mSwipeLayout == null)
            return;
        loadError = false;
        // Shows the swipe layout again if an earlier error hid it; setupConfigByUrl then
        // re-enables pull-to-refresh.
        ViewUtils.setInvisible(mSwipeLayout, false);
        setupConfigByUrl(url);
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
        try {
            // Sends {"action":"initTouchSlop","data":{"touchSlop":n}} once, with n the device's
            // scaled touch slop in pixels.
            if (!haveSendTouchSlop) {
                ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
                int touchSlop = viewConfiguration.getScaledTouchSlop();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "initTouchSlop");
                JSONObject dataObject = new JSONObject();
                dataObject.put("touchSlop", touchSlop);
                jsonObject.put("data", dataObject);
                mJsBridgeHelper.evaluateJs(jsonObject.toString());
                haveSendTouchSlop = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onUrlChange(String url) {

    }

    /**
     * An action the page asks of the app, by name and value; subclasses handle the ones they know.
     */
    public void onJsActionEvent(String jsName, String value, JsActionEvent event) {
    }

    @Override
    public void onDownloadRequested(final String url, final String suggestedFilename,
                                    final String mimeType, final long contentLength, final String contentDisposition, final String userAgent) {
        // Handling is left to AdvancedWebView; its result is not used.
        if (AdvancedWebView.handleDownload(getAttachActivity(), url, suggestedFilename)) {
        }
    }

    @Override
    public void onPageError(WebView view, int errorCode, final String description
            , final String failingUrl) {
        //处理 空指针
        try {
            isFirstLoad = false;
            // loadError makes onRefresh load mOriginUrl again instead of reload().
            loadError = true;
            if (mSwipeLayout != null) {
                mSwipeLayout.setRefreshing(false);
                // Pull-to-refresh stays off while the error view shows; only the reload text in
                // that view, or a later successful page, brings the page back.
                mSwipeLayout.setEnabled(false);
            }
            view.stopLoading();
            // Each error replaces the error view of an earlier one, so onRefresh removes the only
            // one shown.
            if (mErrorView != null) {
                mRootLayout.removeView(mErrorView);
            }
            mErrorView = View.inflate(getAttachActivity(), R.layout.layout_error, null);
            // Offline errors swap in the network message; other errors keep the layout's default
            // text.
            if (!NetworkUtils.isConnected()) {
                TextView tvErrorTip = mErrorView.findViewById(R.id.error_text);
                tvErrorTip.setText(R.string.error_net_tip);
            }
            View errorText = mErrorView.findViewById(R.id.error_reload_text);
            errorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });
            // The swipe layout is hidden, not removed, so onPageFinished can show it again.
            ViewUtils.setInvisible(mSwipeLayout, true);
            mRootLayout.addView(mErrorView);
        } catch (Throwable ex) {
            if (ex != null) {
                CrashReport.postCatchedException(ex);
                Logger.t("CATCH_ERROR").e(ex.toString());
            }
        }
    }

    @Override
    public void onRefresh() {
        // Retry path for both the swipe gesture and the error view's reload text.
        if (mWebview != null) {
            if (mErrorView != null) {
                mRootLayout.removeView(mErrorView);
                mErrorView = null;
            }
            if (loadError) {
                // After an error the failed page may not be in the webview, so the origin url is
                // loaded afresh.
                mWebview.loadUrl(mOriginUrl);
            } else {
                mWebview.reload();
            }
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * Priority 100 makes this run before onEvent, which has priority 98, for the same posted
     * envelope.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    @Keep
    public void onSubscribeEvent(Envelope event) {
        if (event == null) {
            return;
        }
        switch (event.code) {
            case 6:
                // Code 6 marks the page's series as subscribed; data must be an Integer serial id,
                // and the page is told through "subscribe_success".
                mJsBridgeHelper.setSubscribed(true);
                int serialId = (int) event.data;
                mJsBridgeHelper.setSerialId(serialId);
                if (mJsBridgeHelper != null) {
                    mJsBridgeHelper.evaluateJs("subscribe_success");
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 98)
    @Keep
    public void onEvent(Envelope event) {
        if (event == null) {
            return;
        }
        // data must be a Boolean. The app's user agent part is added once, the Authorization
        // header only for the app's own host, then the current url reloads so the new login
        // applies.
        if (event.code == 1) {//登录成功
            boolean isLoggedIn = (boolean) event.data;
            if (isLoggedIn && mWebview != null && !StringUtils.isTrimEmpty(mWebview.getUrl())) {
                WebSettings settings = mWebview.getSettings();
                if (!settings.getUserAgentString().contains(UserAgentInterceptor.buildUserAgent())) {
                    settings.setUserAgentString(settings.getUserAgentString() + " "
                            + UserAgentInterceptor.buildUserAgent());
                }
                if (isOwnHost(Uri.parse(mWebview.getUrl()).getHost())) {
                    mWebview.addHttpHeader("Authorization", AccountManager.getInstance().getTokenType()
                            + " " + AccountManager.getInstance().getAccessToken());
                }
                mWebview.loadUrl(mWebview.getUrl());
            }
            // The sticky event is removed so it is not delivered again to later registrations.
            EventBusHelper.getInstance().removeSticky(event);
        } else if (event.code == 2) {//登出
            WebViewCookieHelper.clearCookies(mWebview.getContext());
            // Later loads carry the old token no more (this also serves MainWebFragment).
            mWebview.removeHttpHeader("Authorization");
        } else if (event.code == 5) {
            // Code 5 opens the follow dialog for the Integer id in data, with no dismiss listener.
            FollowDialog.showDialog(getFragmentManager(), (Integer) event.data
                    , null);
        }
    }

    public NestedScrollingWebView getWebview() {
        return mWebview;
    }

    private String debugCheck(String url) {
        if (ApiClient.getInstance().isDebugMode()) {
            if (url.startsWith("https://www.app.example/")) {
                url = url.replace("https://www.app.example/", ApiClient.websiteUrl);
            }
            if (url.startsWith("https://www.".concat(ApiClient.host).concat("/"))) {
                url = url.replace("https://www.".concat(ApiClient.host).concat("/"), ApiClient.websiteUrl);
            }
        }
        return url;
    }
}
