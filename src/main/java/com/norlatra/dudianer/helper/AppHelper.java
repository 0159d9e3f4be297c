/*
 * Collects app-wide static helpers for reading the install channel, turning URLs into activities
 * or fragments, showing styled toasts, deriving a device identifier, registering a push
 * registration id with the backend and shutting the app down. The static initializer sets the
 * global Toasty colors once, when the class first loads, and the toast helpers below pick those
 * colors up. URL handling differs by target: openUrl asks the Router first and falls back to
 * WebActivity, while createFragment checks the http prefix before consulting the Router.
 * AppInitializer reuses getChannel and getDeviceId to tag crash reports.
 */
package com.norlatra.dudianer.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.widget.Toast;

import com.norlatra.common.ActivityStack;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.DeviceUtils;
import com.norlatra.common.util.PhoneUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.app.DudianerApplication;
import com.norlatra.dudianer.model.api.APIError;
import com.norlatra.dudianer.model.api.ApiCallback;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.api.ApiService;
import com.norlatra.dudianer.model.bean.DeviceInfo;
import com.norlatra.dudianer.ui.activity.WebActivity;
import com.norlatra.dudianer.ui.base.BaseFragment;
import com.norlatra.dudianer.ui.fragment.Webfragment;
import com.norlatra.router.Router;
import com.orhanobut.logger.Logger;
import com.ta.utdid2.device.UTDevice;
import com.taobao.sophix.SophixManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.UUID;

import es.dmoral.toasty.Toasty;

public class AppHelper {
    /**
     * Reads the channel name from the installed package through ChannelReaderUtil and logs it
     * under the "channel" tag. A blank or whitespace-only result is turned into an empty string,
     * so callers get "" rather than a blank name.
     */
    public static String getChannel() {
        String channelName = com.leon.channel.helper.ChannelReaderUtil.getChannel(Utils.getContext());
        Logger.t("channel").i("channel=" + channelName);
        return StringUtils.isTrimEmpty(channelName) ? "" : channelName;
    }

    static {
        // Runs once, when AppHelper is first loaded, and needs Utils.getContext() to return a
        // usable context at that moment. Info and success toasts use colorPrimary, and toast text
        // uses textColorPrimary.
        Toasty.Config.getInstance().setInfoColor(ContextCompat.getColor(Utils.getContext(), R.color.colorPrimary))
                .setSuccessColor(ContextCompat.getColor(Utils.getContext(), R.color.colorPrimary))
                .setSuccessColor(ContextCompat.getColor(Utils.getContext(), R.color.colorPrimary))
                .setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.textColorPrimary))
                .apply();
    }

    /**
     * Opens the url through the router, falling back to WebActivity for http/https urls.
     *
     * @param url
     */
    public static boolean openUrl(Context context, String url) {
        // processed stays false for a blank url, and also for a non-http url that the Router
        // cannot open, so the caller can handle those cases itself.
        boolean processed = false;

        if (!StringUtils.isTrimEmpty(url)) {
            // The Router gets the first chance, so a registered route wins even when the url is an
            // http link.
            if (Router.open(context, url)) {
                processed = true;
            } else {
                // Any url starting with "http" falls back to the in-app WebActivity, which reads
                // the url from the "url" extra.
                if (url.startsWith("http") || url.startsWith("https")) {
                    Intent intent = new Intent(context, WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    intent.putExtras(bundle);
                    // Starting an activity from a non-Activity context, such as the application
                    // context, requires FLAG_ACTIVITY_NEW_TASK, otherwise Android throws at
                    // startActivity.
                    if (!(context instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    // The forward transition can only be set on an Activity, and it has to come
                    // right after startActivity.
                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
                    }
                    processed = true;
                }
            }
        }

        return processed;
    }

    /**
     * Create fragment with url.
     * http/https urls open a web fragment, other urls are resolved through the router.
     *
     * @param url
     * @return
     */
    public static Fragment createFragment(String url) {
        // Returns null for a blank url, for a route that does not resolve, for a route whose
        // target is not a BaseFragment, or when resolving throws.
        Fragment fragment = null;

        if (!StringUtils.isTrimEmpty(url) ) {
            // Unlike openUrl, the http check comes before the Router, so http urls always become a
            // Webfragment that carries the url in its arguments.
            if (url.startsWith("http") || url.startsWith("https")) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                fragment = BaseFragment.newInstance(Webfragment.class, bundle);

            } else {
                try {
                    // route.first is the target class and route.second is the argument bundle
                    // handed to the new fragment.
                    Pair<Class<?>, Bundle> route = Router.resolve(url);
                    if (route != null) {
                        // Only BaseFragment subclasses are built here, which is what lets the cast
                        // on the next line hold; an activity route leaves fragment null.
                        if (BaseFragment.class.isAssignableFrom(route.first)) {
                            fragment = BaseFragment.newInstance((Class<? extends BaseFragment>)route.first, route.second);
                        }
                    }
                } catch (Throwable t) {
                    // The exception is reported to Bugly and logged instead of being rethrown, so
                    // the caller simply receives null.
                    if (t != null) {
                        //Bugly错误上报,需要其他错误上报需要更改
                        CrashReport.postCatchedException(t);
                        Logger.t("CATCH_ERROR").e(t.toString());
                    }
                }
            }
        }

        return fragment;
    }

    /**
     * Shows an info-style toast without an icon on the calling thread, centered horizontally and
     * placed 70dp below the top. Empty messages are skipped.
     */
    public static void showToast(@NonNull CharSequence msg){
        if(!StringUtils.isEmpty(msg)) {
            Toast toast = Toasty.info(Utils.getContext(), msg, Toast.LENGTH_SHORT, false);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ConvertUtils.dp2px(70));
            toast.show();
        }
    }

    public static void showToastOnUi(@NonNull CharSequence msg) {
        if(!StringUtils.isEmpty(msg)) {
            // Unlike showToast, the toast is built and shown inside a runnable posted to
            // DudianerApplication.mainExecutor rather than on the calling thread.
            DudianerApplication.mainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toasty.info(Utils.getContext(), msg, Toast.LENGTH_SHORT, false);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ConvertUtils.dp2px(70));
                    toast.show();
                }
            });
        }
    }

    /**
     * Uses the same placement as showToast but in the success style; the false final argument to
     * Toasty hides the icon.
     */
    public static void showSuccessToast(@NonNull CharSequence msg){
        if(!StringUtils.isEmpty(msg)) {
            Toast toast = Toasty.success(Utils.getContext(), msg, Toast.LENGTH_SHORT, false);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ConvertUtils.dp2px(70));
            toast.show();
        }
    }

    /**
     * Posts a success-style toast without an icon through mainExecutor, using the same top
     * placement as the other toasts.
     */
    public static void showWarningToast(@NonNull CharSequence msg) {
        if(!StringUtils.isEmpty(msg)) {
            DudianerApplication.mainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toasty.success(Utils.getContext(), msg, Toast.LENGTH_SHORT, false);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ConvertUtils.dp2px(70));
                    toast.show();
                }
            });
        }
    }

    /**
     * Same as the posted success toast above, except that true is passed as the final Toasty
     * argument, so the icon is shown.
     */
    public static void showSuccessToastOnUi(@NonNull CharSequence msg) {
        if(!StringUtils.isEmpty(msg)) {
            DudianerApplication.mainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toasty.success(Utils.getContext(), msg, Toast.LENGTH_SHORT, true);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ConvertUtils.dp2px(70));
                    toast.show();
                }
            });
        }
    }

    public static String getDeviceId() {
        // The sentinel has two roles: it is the value returned when anything below throws, and a
        // utdid equal to it counts as missing.
        String deviceId = "ffffffffffffffffffffffff";
        try {
            // Fallback order: utdid, MAC address, IMEI, Android ID, random UUID
            deviceId = UTDevice.getUtdid(Utils.getContext());
            if (StringUtils.isTrimEmpty(deviceId) || TextUtils.equals(deviceId, "ffffffffffffffffffffffff")) {
                String macAddr = DeviceUtils.getMacAddress();
                if (StringUtils.isTrimEmpty(macAddr)) {
                    String imei = PhoneUtils.getIMEI();
                    // An IMEI equal to this zero string is rejected the same way as a blank one.
                    if (StringUtils.isTrimEmpty(imei) || TextUtils.equals(imei, "000000000000000")) {
                        deviceId = DeviceUtils.getAndroidID();
                        if (StringUtils.isTrimEmpty(deviceId) || TextUtils.equals(deviceId, "")) {
                            // The UUID is made fresh on each call that reaches this step and is
                            // not stored here, so two such calls can return different ids.
                            deviceId = UUID.randomUUID().toString();
                        }
                    } else {
                        deviceId = imei;
                    }
                } else {
                    deviceId = macAddr;
                }
            }
        } catch (Throwable t) {
            if (t != null) {
                //Bugly错误上报,需要其他错误上报需要更改
                CrashReport.postCatchedException(t);
                Logger.t("CATCH_ERROR").e(t.toString());
            }
            // Any failure, even one that happens after a source was found, resets the result to
            // the sentinel.
            deviceId = "ffffffffffffffffffffffff";
        }

        return deviceId;
    }

    /**
     * Sends the push registration id to the backend asynchronously with enqueue. Success and
     * failure are only logged under the "push" tag; nothing is returned and nothing is retried.
     */
    public static void registerDevice(String registrationId) {
        ApiService api = ApiClient.getInstance().getApiService();
        retrofit2.Call<DeviceInfo> deviceInfoCall = api.registerDevice(registrationId);
        deviceInfoCall.enqueue(new ApiCallback<DeviceInfo>() {
            @Override
            protected void onSuccess(retrofit2.Call<DeviceInfo> call, DeviceInfo data) {
                Logger.t("push").e("ReisterDevice success: " + data.toString());
            }

            @Override
            protected void onError(retrofit2.Call<DeviceInfo> call, APIError error) {
                Logger.t("push").e("ReisterDevice fail:" + error.errorCode);
            }
        });
    }

    /**
     * Finishes every activity tracked by ActivityStack first, then reports the process kill to
     * MobclickAgent, and finally lets SophixManager end the process.
     */
    public static void exitApp() {
        ActivityStack.getInstance().finishAll();

        //杀进程
        MobclickAgent.onKillProcess(Utils.getContext());
        SophixManager.getInstance().killProcessSafely();
    }
}
