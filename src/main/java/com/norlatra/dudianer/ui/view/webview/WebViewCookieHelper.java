package com.norlatra.dudianer.ui.view.webview;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Clears the web views' cookies, so a logged-out user leaves no session behind in the pages.
 */
public class WebViewCookieHelper {

    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
