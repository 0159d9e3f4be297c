// Stand-in for Umeng push's UmengMessageHandler (not served): handleMessage routes an arrived message by its
// display_type; a "custom" one goes to dealWithCustomMessage, which the app overrides. Other messages are
// notifications the SDK would draw itself; no SDK is here, so they are only logged.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void handleMessage(Context context, UMessage message) {
        if ("custom".equals(message.display_type)) {
            dealWithCustomMessage(context, message);
        } else {
            Log.d("UmengMessageHandler", "notification message " + message);
        }
    }

    public void dealWithCustomMessage(Context context, UMessage message) {
        Log.d("UmengMessageHandler", "custom message " + message.custom);
    }
}
