// Stand-in for lzyzsd JsBridge's BridgeWebViewClient (not served).
// It swallows the bridge's own "yy://" urls, each carrying one URI-encoded page message, and hands the message
// to the bridge view; when a page finishes loading it gives the page its side of the bridge,
// window.WebViewJavascriptBridge: send(data) sends a message, init(receiver) takes the app's messages; then the bridge
// view sends what waited for it.
package com.github.lzyzsd.jsbridge;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private static final String SCHEME = "yy://";
    private static final String PAGE_SIDE = "(function(){if(window.WebViewJavascriptBridge)return;var receiver;"
            + "window.WebViewJavascriptBridge={init:function(r){receiver=r},"
            + "send:function(d){var f=document.createElement('iframe');f.style.display='none';"
            + "f.src='" + SCHEME + "'+encodeURIComponent(typeof d=='string'?d:JSON.stringify(d));"
            + "document.documentElement.appendChild(f);setTimeout(function(){f.parentNode.removeChild(f)},0)},"
            + "_handleMessageFromNative:function(d){if(receiver)receiver(d,function(){})}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'))})()";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(SCHEME)) {
            webView.receive(Uri.decode(url.substring(SCHEME.length())));
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.evaluateJavascript(PAGE_SIDE, null);
        webView.pageReady();
    }
}
