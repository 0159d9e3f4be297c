// Stand-in for lzyzsd JsBridge's BridgeHandler (not served), as the app calls it: com.github.lzyzsd.a.a_2, whose
// a(data, function) receives a page message's JSON text and a callback (e) that answers the page.
package com.github.lzyzsd.a;

public interface a_2 {
    void a(String data, e function);
}
