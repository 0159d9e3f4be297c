/*
 * Handles the click and dismiss broadcasts that NotificationHelper attaches to each push
 * notification. A click opens the notification's URI, or starts MainActivity if the URI is not
 * handled. Both click and dismiss report the stored PushManager.currentMessage to the push SDK's
 * tracker and to PushStats, using the push_type parsed from the message's custom JSON. The
 * receiver relies on PushManager having stored that message before the notification was shown, and
 * it clears the message afterwards so it is reported at most once.
 */
package com.norlatra.dudianer.model.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.norlatra.common.util.Utils;
import com.norlatra.dudianer.helper.AppHelper;
import com.norlatra.dudianer.helper.JsonUtils;
import com.norlatra.dudianer.helper.PushStats;
import com.norlatra.dudianer.ui.activity.MainActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.UTrack;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.t("push").i("onReceive.notification operate..");
        Uri uri = intent.getData();

        // A click whose intent carries no URI falls through to the final branch, which only clears
        // the stored message.
        if (TextUtils.equals("notification_clicked", action) && uri != null) {
            Logger.t("push").i("notification_clicked..");
            // A false result from openUrl means the URI was not handled, so MainActivity is
            // started instead. FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is
            // not an activity.
            if (!AppHelper.openUrl(context, uri.toString())) {
                Intent newIntent = new Intent(context, MainActivity.class);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(newIntent);
            }
            // currentMessage is one static slot that holds only the latest custom message, so
            // tracking reports that message whichever notification was tapped.
            if (PushManager.currentMessage != null) {
                UTrack.getInstance(Utils.getContext()).trackMsgClick(PushManager.currentMessage);
                // A parsing failure is reported to the crash reporter and logged, and the slot is
                // still cleared below.
                try {
                    PushMessage pushMessage = JsonUtils.fromJson(PushManager.currentMessage.custom, PushMessage.class);
                    if (pushMessage != null) {
                        PushStats.trackPushClick(pushMessage.pushtype);
                    }
                } catch (Throwable e) {
                    if (e != null) {
                        CrashReport.postCatchedException(e);
                        Logger.t("CATCH_ERROR").e(e.toString());
                    }
                }
                PushManager.currentMessage = null;
            }
        } else if (TextUtils.equals("notification_cancelled", action)) {
            Logger.t("push").e("notification_cancelled..");
            if (PushManager.currentMessage != null) {
                UTrack.getInstance(Utils.getContext()).trackMsgDismissed(PushManager.currentMessage);
                try {
                    PushMessage pushMessage = JsonUtils.fromJson(PushManager.currentMessage.custom, PushMessage.class);
                    if (pushMessage != null) {
                        PushStats.trackPushCancel(pushMessage.pushtype);
                    }
                } catch (Throwable e) {
                    if (e != null) {
                        CrashReport.postCatchedException(e);
                        Logger.t("CATCH_ERROR").e(e.toString());
                    }
                }
                PushManager.currentMessage = null;
            }
        } else {
            // Any other action clears the slot, so no message stays pending for tracking.
            PushManager.currentMessage = null;
        }
    }
}
