/*
 * Handles a tapped push notification delivered through onMessage. The JSON in the "body" extra
 * becomes a UMessage. A "custom" message is kept in PushManager.currentMessage and its payload
 * parsed, while any other type opens MainActivity. The activity is then finished unless the
 * message was custom.
 */
package com.norlatra.dudianer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.norlatra.common.util.StringUtils;
import com.norlatra.dudianer.app.DudianerApplication;
import com.norlatra.dudianer.model.message.PushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class PushActivity extends UmengNotifyClickActivity {
    private static String TAG = PushActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        try {
            String body = intent.getStringExtra("body");
            Logger.t("push").i("PushActivity::body::"+body);
            // A malformed body makes this constructor throw; the catch below reports it to
            // CrashReport and logs it, and control still reaches the finish call at the end.
            JSONObject jsonObject = new JSONObject(body);
            UMessage msg = new UMessage(jsonObject);
            if(TextUtils.equals("custom", msg.display_type)) {//其他类型可以及时销毁
                PushManager.currentMessage = msg;
                Logger.t("push").i("PushActivity " +
                        "umeng dealWithCustomMessage:"
                        +msg.custom);
                if(msg != null && !StringUtils.isTrimEmpty(msg.custom)) {
                    PushManager.parseCustomMessage(msg.custom);
                }
                // Returning here skips the finish at the end of the method, so only non-custom
                // messages and caught errors schedule it.
                return;
            } else {
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
            }
        } catch (Throwable t) {
            if(t != null) {
                CrashReport.postCatchedException(t);
                Logger.t("CATCH_ERROR").e(t.toString());
            }
        }
        // Finish is queued on the application's mainExecutor instead of being called inline.
        DudianerApplication.mainExecutor.execute(() -> finish());
    }
}
