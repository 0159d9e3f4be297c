// Stand-in for lzyzsd JsBridge's BridgeHandler (not served): handler(data, function) receives a page message's
// JSON text and a CallBackFunction that answers the page.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
