// Stand-in for lzyzsd JsBridge's BridgeWebView (not served), as the app calls it: com.github.lzyzsd.a.c.
// Page to app: each message the page sends (a "yy://" url, see com.github.lzyzsd.jsbridge.BridgeWebViewClient)
// reaches receive(String), which hands its JSON text to the default handler (a_2) with a callback (e) that
// answers the page. App to page: c(String) (send) passes the text to the page's bridge receiver; what is sent before
// the first page has its side of the bridge waits, and goes to it when that page has finished loading.
package com.github.lzyzsd.a;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class c extends WebView {
    private a_2 defaultHandler;
    private List<String> startupMessages = new ArrayList<>();

    public c(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultHandler(a_2 handler) {
        defaultHandler = handler;
    }

    public void c(String data) {
        if (startupMessages != null) {
            startupMessages.add(data);
            return;
        }
        evaluateJavascript("window.WebViewJavascriptBridge && WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(data) + ")", null);
    }

    /** Called when a page has its side of the bridge: sends what waited for the first one. */
    public void pageReady() {
        List<String> waiting = startupMessages;
        startupMessages = null;
        if (waiting != null) {
            for (String data : waiting) {
                c(data);
            }
        }
    }

    /** A message from the page, as its JSON text. Without a default handler it is dropped. */
    public void receive(String data) {
        if (defaultHandler != null) {
            defaultHandler.a(data, new e() {
                @Override
                public void a(String response) {
                    c(response);
                }
            });
        }
    }
}
