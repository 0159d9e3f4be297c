/*
 * Turns system connectivity broadcasts into callbacks on registered NetStateListener objects,
 * using one lazily created receiver instance. register and unregister attach that instance to a
 * Context, while addListener and removeListener edit its listener list; the two are independent,
 * so listeners may be added before or after registration. On a connectivity broadcast, onReceive
 * asks NetworkUtils for the current network type and dispatchNetworkState passes it to every
 * listener. The rest of onReceive only logs Wi-Fi and active-network details and does not change
 * what listeners receive.
 */
package com.norlatra.dudianer.app.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.orhanobut.logger.Logger;
import com.norlatra.common.util.NetworkUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/** Network state change receiver */
public class NetStateChangeReceiver extends BroadcastReceiver {
    /**
     * Listeners are notified in insertion order; addListener keeps nulls and duplicates out of
     * this list.
     */
    private List<NetStateListener> listeners = new ArrayList<>();

    /**
     * For each connectivity broadcast, every listener gets exactly one of these two calls, chosen
     * by whether the network type is NETWORK_NO.
     */
    public interface NetStateListener {
        void onNetworkChanged(NetworkUtils.NetworkType networkType);

        void onNetworkUnavailable();
    }

    /**
     * Holder idiom: INSTANCE is created when this nested class is first touched, and JVM class
     * initialization makes that happen once, so all static methods share one receiver.
     */
    private static class InstanceHolder {
        private static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //这个监听wifi的打开与关闭，与wifi的连接无关
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // 0 is the value returned when the intent carries no wifi state extra.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Logger.t("NetStateChangeReceiver").e("wifiState" + wifiState);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    break;
            }
        }
        //这个监听wifi的连接状态即是否连上了一个有效无线路由
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // The extra can be absent, so the result is checked for null before the cast to
            // NetworkInfo.
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                boolean isConnected = state == NetworkInfo.State.CONNECTED;
                Logger.t("NetStateChangeReceiver").e("isConnected" + isConnected);
            }
        }
        //这个监听网络连接的设置，包括wifi和移动数据的打开和关闭。.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // The type comes from NetworkUtils, not from the intent extras.
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
            Logger.t("NetStateChangeReceiver").e("networkType == " + networkType.getType());
            // Listeners are notified before the detailed logging below, which only reads and logs
            // network info.
            dispatchNetworkState(networkType);

            //获取联网状态的NetworkInfo对象
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Logger.t("NetStateChangeReceiver").i("CONNECTIVITY_ACTION");
            //获取当前活动的网络连接信息
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                if (info.isConnected()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        //当前使用无线网络
                        Logger.t("NetStateChangeReceiver").e("当前WiFi连接可用 ");
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        //当前使用2G/3G/4G网络
                        Logger.t("NetStateChangeReceiver").e("当前移动网络连接可用 ");
                    }
                } else {
                    Logger.t("NetStateChangeReceiver").e("当前没有网络连接，请确保你已经打开网络 ");
                }

                Logger.t("NetStateChangeReceiver").e("info.getTypeName()=" + info.getTypeName());
                Logger.t("NetStateChangeReceiver").e("getSubtypeName()=" + info.getSubtypeName());
                Logger.t("NetStateChangeReceiver").e("getState()=" + info.getState());
                Logger.t("NetStateChangeReceiver").e("getDetailedState()=" + info.getDetailedState().name());
                Logger.t("NetStateChangeReceiver").e("getDetailedState()=" + info.getExtraInfo());
                Logger.t("NetStateChangeReceiver").e("getType()=" + info.getType());
            } else {
                Logger.t("NetStateChangeReceiver").e("当前没有网络连接，请确保你已经打开网络 ");
            }


        }
    }

    /** Listens to system network state changes through a broadcast receiver */
    public static void register(@NonNull Context appContext) {
        // register's filter holds only CONNECTIVITY_ACTION. Any Throwable is reported to Bugly and
        // logged instead of reaching the caller.
        try {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

            appContext.registerReceiver(InstanceHolder.INSTANCE, filter);
        } catch (Throwable e) {
            if (e != null) {
                CrashReport.postCatchedException(e);
                Logger.t("CATCH_ERROR").e(e.toString());
            }
        }
    }

    public static void unregister(@NonNull Context appContext) {
        try {
            // unregisterReceiver throws when the receiver is not registered with this context;
            // that case lands in the catch below and is only reported and logged.
            appContext.unregisterReceiver(InstanceHolder.INSTANCE);
        } catch (Throwable e) {
            if (e != null) {
                CrashReport.postCatchedException(e);
                Logger.t("CATCH_ERROR").e(e.toString());
            }
        }
    }

    /**
     * Duplicate and null listeners are ignored, so adding the same listener twice still yields one
     * callback per broadcast.
     */
    public static void addListener(NetStateListener listener) {
        if (listener != null && !InstanceHolder.INSTANCE.listeners.contains(listener)) {
            InstanceHolder.INSTANCE.listeners.add(listener);
        }
    }

    public static void removeListener(NetStateListener listener) {
        if (listener != null && InstanceHolder.INSTANCE.listeners != null)
            InstanceHolder.INSTANCE.listeners.remove(listener);
    }

    /**
     * Called from onReceive on each connectivity broadcast: NETWORK_NO goes to
     * onNetworkUnavailable, and any other type goes to onNetworkChanged with that type.
     */
    private void dispatchNetworkState(NetworkUtils.NetworkType networkType) {
        if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            for (NetStateListener item : listeners) {
                item.onNetworkUnavailable();
            }
        } else {
            for (NetStateListener item : listeners) {
                item.onNetworkChanged(networkType);
            }
        }
    }
}
