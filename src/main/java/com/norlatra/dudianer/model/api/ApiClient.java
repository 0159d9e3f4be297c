/*
 * Holds one shared HTTP stack for the API: the endpoint URLs as static fields, plus an OkHttp
 * client, a Retrofit instance and an ApiService built from them. The static block restores a saved
 * debug endpoint at class load. setDebugEndpoint rewrites the URLs, saves the endpoint and
 * rebuilds. getApiService builds the stack lazily on first use. Cookies from the API host go into
 * an in-memory map that outlives rebuilt clients and is exposed through getCookies.
 */
package com.norlatra.dudianer.model.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.orhanobut.logger.Logger;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.util.StringUtils;
import com.norlatra.dudianer.model.api.interceptor.AuthInterceptor;
import okhttp3.logging.HttpLoggingInterceptor;
import com.norlatra.dudianer.model.api.interceptor.UserAgentInterceptor;
import com.norlatra.http.HttpInitializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

public class ApiClient {

    public static String host = "reader.example";
    public static String websiteUrl = "https://www.reader.example/";
    public static String apiUrl = "https://api.reader.example/";
    /**
     * Derived once from the initial websiteUrl; setDebugEndpoint recomputes it alongside the other
     * URLs.
     */
    public static String captchaUrl = websiteUrl + "captcha/pic";


    private boolean debugMode = false;
    private OkHttpClient okHttpClient;

    private Retrofit retrofit;
    private ApiService apiService;

    /**
     * Keyed by the value of host when a response arrives; a new cookie list replaces the stored
     * one rather than merging with it.
     */
    private final HashMap<String, List<Cookie>> cookies = new HashMap<>();

    // restore a previously chosen debug endpoint
    static {
        String debugEndpoint = PreferencesUtil.get("key_debug_endpoint", "");
        if (!StringUtils.isTrimEmpty(debugEndpoint)) {
            // Runs after the static URL fields above are initialized, so setDebugEndpoint
            // overwrites their defaults; getInstance here creates the singleton during class
            // initialization.
            getInstance().setDebugEndpoint(debugEndpoint);
        }
    }

    private ApiClient() {
    }

    /**
     * Holder idiom: the instance is created when this nested class is first touched, and JVM class
     * initialization makes that happen once.
     */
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
        // Outside debug mode an existing client is reused; in debug mode each call builds a new
        // one, whose cookie jar still writes to the same cookies map.
        if (okHttpClient == null || debugMode) {
            okHttpClient = createOkHttpClient();
        }
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Retrofit requires the base URL to end with a slash, which both forms of apiUrl do.
        retrofit = new Retrofit.Builder()
                .baseUrl(apiUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    private OkHttpClient createOkHttpClient() {
        // Application interceptors run in the order added, so the logging interceptor added last
        // sees requests after the earlier interceptors have changed them.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new UserAgentInterceptor())
                .addInterceptor(new AuthInterceptor())
        ;

        // a debug endpoint is checked as the default one is: against the roots the device trusts, and for its host name
        if (debugMode) {
            try {
                SslUtils.SslConfig sslConfig = SslUtils.createSslConfig(null, null, null, null);
                builder.sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager);
            } catch (Exception e) {
                // On failure the builder keeps OkHttp's default TLS settings.
                e.printStackTrace();
            }
        }

        builder.connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS);

        HttpInitializer.addInterceptor(builder);

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Logger.t("OkHttp").i(message);
            }
        });

        httpLoggingInterceptor.setLevel(debugMode ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(httpLoggingInterceptor);

        // keeps the cookies of the API host in memory
        builder.cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                // Matched by substring, so any host containing host, such as a subdomain of it, is
                // stored under the same key.
                if (url.host().contains(host)) {
                    cookies.put(host, list);
                }
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = new ArrayList<>();
                if (url.host().contains(host)) {
                    // Returns the stored list itself rather than a copy; hosts that don't match
                    // get an empty list.
                    cookies = ApiClient.this.cookies.get(host);
                    if (cookies == null) {
                        cookies = new ArrayList<>();
                    }
                }
                return cookies;
            }
        });
        return builder.build();
    }

    /**
     * Null until initRetrofit has run; ErrorParser depends on it to convert error bodies.
     */
    public Retrofit getRetrofit() {
        return retrofit;
    }

    public ApiService getApiService() {
        if (apiService == null) {
            initRetrofit();
        }
        return apiService;
    }


    public HashMap<String, List<Cookie>> getCookies() {
        return cookies;
    }

}
