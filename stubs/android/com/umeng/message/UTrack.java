// Stand-in for Umeng push's UTrack (not served), the message statistics. No statistics service is reached:
// taps and dismissals are written to android.util.Log with the message they concern.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static final UTrack INSTANCE = new UTrack();

    public static UTrack getInstance(Context context) {
        return INSTANCE;
    }

    public void trackMsgClick(UMessage message) {
        Log.d("UTrack", "click " + message);
    }

    public void trackMsgDismissed(UMessage message) {
        Log.d("UTrack", "dismissed " + message);
    }
}
