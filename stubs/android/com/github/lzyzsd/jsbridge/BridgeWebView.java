// Stand-in for lzyzsd JsBridge's BridgeWebView (not served).
// Page to app: each message the page sends (a "yy://" url, see BridgeWebViewClient) reaches receive(String),
// which hands its JSON text to the default BridgeHandler with a CallBackFunction that answers the page.
// App to page: send(String) passes the text to the page's bridge receiver; what is sent before the first page
// has its side of the bridge waits, and goes to it when that page has finished loading.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BridgeWebView extends WebView {
    private BridgeHandler defaultHandler;
    private List<String> startupMessages = new ArrayList<>();

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void send(String data) {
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
                send(data);
            }
        }
    }

    /** A message from the page, as its JSON text. Without a default handler it is dropped. */
    public void receive(String data) {
        if (defaultHandler != null) {
            defaultHandler.handler(data, new CallBackFunction() {
                @Override
                public void onCallBack(String response) {
                    send(response);
                }
            });
        }
    }
}
