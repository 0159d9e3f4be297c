// Stand-in for Umeng push's UmengNotifyClickActivity (not served): the activity a push notification opens. It
// hands its intent (the message JSON in the "body" extra) to onMessage, when created and on each new intent;
// onMessage counts the tap through UTrack, and subclasses read the message after calling it.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onMessage(intent);
    }

    public void onMessage(Intent intent) {
        try {
            UTrack.getInstance(this).trackMsgClick(new UMessage(new JSONObject(intent.getStringExtra("body"))));
        } catch (Exception e) {
            Log.w("UmengNotifyClick", "no message in " + intent, e);
        }
    }
}
