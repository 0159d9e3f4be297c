/*
 * Rewrites every outgoing request so it carries client and device details. intercept gets the
 * query parameters from buildQueryParams, appends each one with a non-blank key to the URL, and
 * then sets the User-Agent header from buildUserAgent. If that string is blank, it uses a fixed
 * fallback and reports the event to the crash reporter. buildUserAgent is public and static, so it
 * can be called outside the interceptor. Each missing part of the agent string is replaced with a
 * default and logged, so the string keeps the same layout.
 */
package com.norlatra.dudianer.model.api.interceptor;

import com.norlatra.common.util.AppUtils;
import com.norlatra.common.util.DeviceUtils;
import com.norlatra.common.util.NetworkUtils;
import com.norlatra.common.util.ScreenUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.dudianer.helper.AppHelper;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder request;
        Request originalRequest = chain.request();
        Map<String, String> params = buildQueryParams();
        HttpUrl.Builder authorizedUrlBuilder = originalRequest.url().newBuilder();
        // The LinkedHashMap keeps insertion order, so parameters appear as channel, device_id,
        // screen_height, screen_width, timestamp, apikey. addQueryParameter appends rather than
        // replaces, so a same-named parameter already in the URL stays.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!StringUtils.isTrimEmpty(entry.getKey())) {
                authorizedUrlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        HttpUrl url = authorizedUrlBuilder.build();
        // Building and then calling newBuilder again gives a fresh builder that already holds the
        // rewritten URL, ready for the header step.
        request = originalRequest.newBuilder()
                .url(url)
                .build()
                .newBuilder();

        String userAgent = buildUserAgent();
        // The fallback has the same shape buildUserAgent produces, so servers parsing the string
        // still get every field.
        if (StringUtils.isTrimEmpty(userAgent)) {
            userAgent = "api-client/1 com.norlatra.video/1.0(1) phone/unknown unknown unknown network/unknown";
            CrashReport.postCatchedException(new Throwable("userAgent==null"));
        }
        // header() replaces any User-Agent set earlier, unlike addHeader.
        request.header("User-Agent", userAgent);
        return chain.proceed(request.build());
    }

    private Map<String, String> buildQueryParams() {
        Map<String, String> params = new LinkedHashMap<>();
        String channel = AppHelper.getChannel();
        String deviceId = AppHelper.getDeviceId();
        String screen_height = String.valueOf(ScreenUtils.getScreenHeight());
        String screen_width = String.valueOf(ScreenUtils.getScreenWidth());
        // Milliseconds read at call time, so each request gets its own value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("channel", channel);
        params.put("device_id", deviceId);
        params.put("screen_height", screen_height);
        params.put("screen_width", screen_width);
        params.put("timestamp", timestamp);
        params.put("apikey", "YOUR_API_KEY");
        return params;
    }

    /**
     * Produces "api-client/1 <package>/<versionName>(<versionCode>) <phone|pad>/<os>
     * <manufacturer> <model> network/<type>". For example, with name "2.3" and code 45 on a phone,
     * the middle reads "2.3(45) phone/".
     */
    public static String buildUserAgent() {
        StringBuilder builder = new StringBuilder();
        builder.append("api-client/1 ");
        if (!StringUtils.isTrimEmpty(AppUtils.getAppPackageName())) {
            builder.append(AppUtils.getAppPackageName() + "/");
        } else {
            BuglyLog.e("NETWORK", "packageName null");
            builder.append("com.norlatra.video/");
        }

        String appVersionName = AppUtils.getAppVersionName();
        if (StringUtils.isTrimEmpty(appVersionName)) {
            appVersionName = "1.0";
            BuglyLog.e("NETWORK", "appVersionName null");

        }

        int appVersion = AppUtils.getAppVersionCode();
        // A version code of -1 is treated as unavailable and replaced with 1, giving "(1)" in the
        // string.
        if (appVersion == -1) {
            appVersion = 1;
            BuglyLog.e("NETWORK", "appVersionCode == -1");
        }
        builder.append(appVersionName + "(" + appVersion + ") ");


        boolean isPad = DeviceUtils.isTabletDevice();
        builder.append((isPad ? "pad" : "phone") + "/");


        String OSVersion = DeviceUtils.getOSVersion();
        if (StringUtils.isTrimEmpty(OSVersion)) {
            OSVersion = "unknown";
            BuglyLog.e("NETWORK", "osVersion null");
        }

        String manufacturer = DeviceUtils.getManufacturer();
        if (StringUtils.isTrimEmpty(manufacturer)) {
            manufacturer = "unknown";
            BuglyLog.e("NETWORK", "manufacturer null");
        }

        String model = DeviceUtils.getModel();
        if (StringUtils.isTrimEmpty(model)) {
            model = "unknown";
            BuglyLog.e("NETWORK", "model null");
        }

        String netWorkType = NetworkUtils.getNetworkType().getType();
        if (StringUtils.isTrimEmpty(netWorkType)) {
            netWorkType = "unknown";
            BuglyLog.e("NETWORK", "netWorkType null");
        }

        // The three device fields are separated by single spaces, so a value that contains spaces
        // runs into the next field.
        builder.append(OSVersion + " " + manufacturer + " " + model + " network/" + netWorkType);

        return builder.toString();
    }
}
