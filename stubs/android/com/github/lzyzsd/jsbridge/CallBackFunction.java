// Stand-in for lzyzsd JsBridge's CallBackFunction (not served): onCallBack(data) sends the answer to the page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
