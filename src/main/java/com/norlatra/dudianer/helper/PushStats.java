/*
 * Reports push notification arrivals, clicks and cancels as a "push" analytics event. Each method
 * maps the push type code to a push_type label: "H" to news, "J" or "I" to comment and "K" to
 * praise. It then adds a push_action. Any other code, null included, sends a bare "push" event
 * with no parameters and returns. Arrival events also record whether notifications are enabled for
 * the app.
 */
package com.norlatra.dudianer.helper;

import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.norlatra.common.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class PushStats {

    public static void trackPushArrived(String pushType) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(Utils.getContext());
        Map<String, String> params = new HashMap<>();
        if (TextUtils.equals(pushType, "H")) {
            params.put("push_type", "push_news");
        } else if (TextUtils.equals(pushType, "J") || TextUtils.equals(pushType, "I")) {
            params.put("push_type", "push_comment");
        } else if (TextUtils.equals(pushType, "K")) {
            params.put("push_type", "push_praise");
        } else {
            // Unrecognised types, null included since TextUtils.equals treats null as an ordinary
            // value, are counted with no type or action.
            MobclickAgent.onEvent(Utils.getContext(), "push");
            return;
        }
        params.put("push_action", "push_arrived");
        // Recorded as the string "true" or "false", because the event parameters are String
        // values.
        params.put("NotificationsEnabled", manager.areNotificationsEnabled() + "");
        MobclickAgent.onEvent(Utils.getContext(), "push", params);
    }

    /**
     * Uses the same mapping as trackPushArrived, tagged push_click and without the notification
     * setting.
     */
    public static void trackPushClick(String pushType) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.equals(pushType, "H")) {
            params.put("push_type", "push_news");
        } else if (TextUtils.equals(pushType, "J") || TextUtils.equals(pushType, "I")) {
            params.put("push_type", "push_comment");
        } else if (TextUtils.equals(pushType, "K")) {
            params.put("push_type", "push_praise");
        } else {
            MobclickAgent.onEvent(Utils.getContext(), "push");
            return;
        }
        params.put("push_action", "push_click");
        MobclickAgent.onEvent(Utils.getContext(), "push", params);
    }

    /**
     * Uses the same mapping again, tagged push_cancel.
     */
    public static void trackPushCancel(String pushType) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.equals(pushType, "H")) {
            params.put("push_type", "push_news");
        } else if (TextUtils.equals(pushType, "J") || TextUtils.equals(pushType, "I")) {
            params.put("push_type", "push_comment");
        } else if (TextUtils.equals(pushType, "K")) {
            params.put("push_type", "push_praise");
        } else {
            MobclickAgent.onEvent(Utils.getContext(), "push");
            return;
        }
        params.put("push_action", "push_cancel");
        MobclickAgent.onEvent(Utils.getContext(), "push", params);
    }
}
