// Stand-in for lzyzsd JsBridge's CallBackFunction (not served), as the app calls it: com.github.lzyzsd.a.e;
// a(data) sends the answer to the page.
package com.github.lzyzsd.a;

public interface e {
    void a(String data);
}
