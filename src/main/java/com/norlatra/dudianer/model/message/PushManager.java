/*
 * Connects the app to the push service and turns incoming custom messages into notifications,
 * badge state and EventBus events. register sets up the push agent, sends the device token to
 * AppHelper.registerDevice, registers the vendor channels and installs a handler that runs each
 * custom message on the app's main executor. That handler stores the message in currentMessage,
 * which NotificationBroadcastReceiver later reads and clears. It then passes the message's JSON to
 * parseCustomMessage, which decides whether to show a notification and posts the parsed
 * PushMessage to subscribers such as MainActivity.
 */
package com.norlatra.dudianer.model.message;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.norlatra.common.ActivityStack;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.app.DudianerApplication;
import com.norlatra.dudianer.event.EventBusHelper;
import com.norlatra.dudianer.helper.AppHelper;
import com.norlatra.dudianer.helper.JsonUtils;
import com.norlatra.dudianer.helper.PushStats;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushManager {
    /**
     * This static slot is shared with NotificationBroadcastReceiver. It holds only the most recent
     * custom message, and each newer one overwrites it.
     */
    public static UMessage currentMessage;

    public static void register() {
        // The whole setup is guarded, so a failure in any registration step is reported and logged
        // instead of reaching the caller. Steps after the failing one do not run.
        try {
            // Clears any message left over from an earlier registration.
            currentMessage = null;
            final PushAgent mPushAgent = PushAgent.getInstance(Utils.getContext());
            mPushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    //注册成功会返回device token
                    Logger.t("push").i("umeng push register success:" + deviceToken);
                    AppHelper.registerDevice(deviceToken);
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    Logger.t("push").e("umeng push register fail:" + errorCode + ", " + errorMessage);
                }
            });
            MiPushRegistar.register(Utils.getContext(), "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY"); // 初始化小米推送
            HuaWeiRegister.register(Utils.getContext());

            // Only custom messages are handled here, and the work runs on
            // DudianerApplication.mainExecutor rather than inside the callback.
            final UmengMessageHandler messageHandler = new UmengMessageHandler() {
                @Override
                public void dealWithCustomMessage(final Context context, final UMessage message) {
                    DudianerApplication.mainExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger.t("push").e("umeng handleMessage:" + message.toString());
                            // Any failure while handling a message is reported to the crash
                            // reporter and logged, so the executor task ends quietly.
                            try {
                                // Messages whose display_type is not "custom" are ignored and do
                                // not replace currentMessage.
                                if (TextUtils.equals("custom", message.display_type)) {
                                    currentMessage = message;
                                    Logger.t("push").i("umeng dealWithCustomMessage:" + message.custom);
                                    if (message != null && !StringUtils.isTrimEmpty(message.custom)) {
                                        parseCustomMessage(message.custom);
                                    }
                                }
                            } catch (Throwable e) {
                                if (e != null) {
                                    CrashReport.postCatchedException(e);
                                    Logger.t("CATCH_ERROR").e(e.toString());
                                }
                            }
                        }
                    });
                }
            };
            mPushAgent.setMessageHandler(messageHandler);
        } catch (Throwable e) {
            if (e != null) {
                CrashReport.postCatchedException(e);
                Logger.t("CATCH_ERROR").e(e.toString());
            }
        }
    }

    /**
     * Takes the custom JSON of a push. Blank input, input that parses to null, or a message
     * without display_type or push_type does nothing. Example:
     * {"display_type":"notification","push_type":"t","badge":true,...} arriving while an activity
     * is started saves "t" as key_push_type, shows no notification and posts the message, so
     * MainActivity draws its badge. The same message in the background also shows a notification
     * and tracks its arrival.
     */
    public static void parseCustomMessage(String custom) {
        if (!StringUtils.isTrimEmpty(custom)) {
            PushMessage message = JsonUtils.fromJson(custom, PushMessage.class);
            if (message != null) {
                // data is set to true so MainActivity's subscriber treats the event as a request
                // to show the badge rather than clear it.
                message.data = true;

                if (StringUtils.isTrimEmpty(message.displayType) || StringUtils.isTrimEmpty(message.pushtype)) {
                    return;
                }

                if (message.badge) { // 是否显示角标
                    // MainActivity.updateBadge checks this saved push type to decide whether to
                    // draw the badge, including after a restart.
                    PreferencesUtil.put("key_push_type", message.pushtype);
                }

                if (TextUtils.equals(message.displayType, "notification")) {
                    PushMessage.PushMessageBody body = message.body;

                    // A startedCount above zero is taken as a sign that the app is in the
                    // foreground.
                    boolean isForeground = ActivityStack.startedCount > 0; // 是否前台
                    boolean needShowNotification = true;
                    if (isForeground && message.badge) { // tab上不显示，退到后台的要显示
                        needShowNotification = false;
                    }
                    // The user's push setting defaults to enabled when it has never been saved.
                    boolean pushEnable = PreferencesUtil.get("key_push_enable", true);

                    if (needShowNotification && pushEnable) {
                        Logger.t("push").e("parseCustomMessage: needShowNotification");
                        // A failure while building the notification, such as a missing body, is
                        // reported and does not stop arrival tracking or the event post.
                        try {
                            Uri uri = Uri.parse(body.url);
                            Logger.t("push").e("parseCustomMessage: ShowNotificationing....");
                            NotificationHelper.showNotification(Utils.getContext(), uri, R.mipmap.ic_launcher, body.ticker, body.title, body.text);
                        } catch (Throwable e) {
                            if (e != null) {
                                CrashReport.postCatchedException(e);
                                Logger.t("CATCH_ERROR").e(e.toString());
                            }
                        }
                        // 统计push到达
                        PushStats.trackPushArrived(message.pushtype);
                    }

                    // The event is posted whether or not a notification was shown.
                    EventBusHelper.getInstance().post(message);
                } else if (TextUtils.equals(message.displayType, "message")) {
                    // A "message" display type only posts the event, and any other display type is
                    // dropped.
                    EventBusHelper.getInstance().post(message);
                }
            }
        }
    }
}
