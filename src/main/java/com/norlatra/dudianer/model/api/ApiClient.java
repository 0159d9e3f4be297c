package com.norlatra.dudianer.model.api;

import b.m;

import com.b.a.j;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.util.StringUtils;
import com.norlatra.dudianer.model.api.interceptor.AuthInterceptor;
import com.norlatra.dudianer.model.api.interceptor.HttpLoggingInterceptor;
import com.norlatra.dudianer.model.api.interceptor.UserAgentInterceptor;
import com.norlatra.http.HttpInitializer;
import com.google.a.a.a.a.a.a_2;
import com.google.gson.f;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.l;
import okhttp3.w;

public class ApiClient {

    public static String host = "reader.example";
    public static String websiteUrl = "https://www.reader.example/";
    public static String apiUrl = "https://api.reader.example/";
    public static String captchaUrl = websiteUrl + "captcha/pic";


    private boolean debugMode = false;
    private w okHttpClient;

    private m retrofit;
    private ApiService apiService;

    private final HashMap<String, List<l>> cookies = new HashMap<>();

    // restore a previously chosen debug endpoint
    static {
        String debugEndpoint = PreferencesUtil.get("key_debug_endpoint", "");
        if (!StringUtils.isTrimEmpty(debugEndpoint)) {
            getInstance().setDebugEndpoint(debugEndpoint);
        }
    }

    private ApiClient() {
    }

    private static class InstanceHolder {
        private static ApiClient instance = new ApiClient();
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugEndpoint(String endpoint) {
        debugMode = true;
        PreferencesUtil.put("key_debug_endpoint", endpoint);
        host = endpoint;
        websiteUrl = "https://" + host + "/";
        apiUrl = "https://" + host + "/api/";
        captchaUrl = websiteUrl + "captcha/pic";
        initRetrofit();
    }

    public static ApiClient getInstance() {
        return InstanceHolder.instance;
    }

    public void initRetrofit() {
        if (okHttpClient == null || debugMode) {
            okHttpClient = createOkHttpClient();
        }
        com.google.gson.e gson = new f().a("yyyy-MM-dd HH:mm:ss").a();
        retrofit = new m.a_2()
                .a(apiUrl)
                .a(okHttpClient)
                .a(b.a.a.a_2.a(gson))
                .a();
        apiService = retrofit.a(ApiService.class);
    }

    private w createOkHttpClient() {
        w.a_2 builder = new w.a_2()
                .a(new UserAgentInterceptor())
                .a(new AuthInterceptor())
        ;

        // a debug endpoint may use a certificate that is not trusted by default
        if (debugMode) {
            try {
                SslUtils.SslConfig sslConfig = SslUtils.createSslConfig(null, null, null, null);
                builder.a(sslConfig.socketFactory, sslConfig.trustManager);
                builder.a(SslUtils.trustAllHostnames);
            } catch (Exception e) {
                a_2.a(e);
            }
        }

        builder.a(10L, TimeUnit.SECONDS)
                .c(10L, TimeUnit.SECONDS);

        HttpInitializer.addInterceptor(builder);

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.HttpLogger() {
            @Override
            public void log(String message) {
                j.a("OkHttp").b(message);
            }
        });

        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.a(httpLoggingInterceptor);

        // keeps the cookies of the API host in memory
        builder.a(new okhttp3.m() {
            @Override
            public void a(HttpUrl url, List<l> list) {
                if (url.f().contains(host)) {
                    cookies.put(host, list);
                }
            }

            @Override
            public List<l> a(HttpUrl url) {
                List<l> cookies = new ArrayList<>();
                if (url.f().contains(host)) {
                    cookies = ApiClient.this.cookies.get(host);
                    if (cookies == null) {
                        cookies = new ArrayList<>();
                    }
                }
                return cookies;
            }
        });
        return builder.a();
    }

    public m getRetrofit() {
        return retrofit;
    }

    public ApiService getApiService() {
        if (apiService == null) {
            initRetrofit();
        }
        return apiService;
    }


    public HashMap<String, List<l>> getCookies() {
        return cookies;
    }

}
