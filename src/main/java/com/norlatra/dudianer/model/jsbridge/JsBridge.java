/*
 * Connects a BridgeWebView page to native code. The constructor installs a default handler that
 * parses each JavaScript message as JSON with "action" and "data" keys and passes it to dispatch.
 * dispatch routes each action: some launch screens or share, some post Envelope events, and others
 * store page state (chat, serial and author ids, subscription, read progress, the parsed story,
 * the toolbar black list) that the host reads through the getters. shareStory uses state stored by
 * earlier actions: chatId from notifySubscriptionState and the story from sendStoryJson. Both must
 * arrive before shareToNative, or the share report and the story carry stale or default values.
 */
package com.norlatra.dudianer.model.jsbridge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.event.Envelope;
import com.norlatra.dudianer.event.EventBusHelper;
import com.norlatra.dudianer.helper.ShareHelper;
import com.norlatra.dudianer.model.api.ApiCallback;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.bean.Author;
import com.norlatra.dudianer.model.bean.MessageItem;
import com.norlatra.dudianer.model.bean.Role;
import com.norlatra.dudianer.model.bean.Serialisation;
import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.model.story.StoryChecks;
import com.norlatra.dudianer.ui.activity.CommentDetailActivity;
import com.norlatra.dudianer.ui.activity.CommentListActivity;
import com.norlatra.dudianer.ui.activity.LoginActivity;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    /**
     * Chat and chapter pages start in the black list, and shareStory tests the same chat prefix to
     * decide whether to report a share.
     */
    public static final String chatUrl = ApiClient.websiteUrl + "dudianer/chat/";
    public static final String chapterInfoUrl = ApiClient.websiteUrl + "dudianer/chapter_info/";
    private BridgeWebView webView;
    private WeakReference<BridgeWebView> webViewRef;
    /**
     * Starts with the two built-in URLs and only grows as toolbar_black_list messages arrive.
     * Duplicates are kept.
     */
    private List<String> blackList = new ArrayList<>();

    /**
     * These ids stay -1 until a notifySubscriptionState message sets them.
     */
    private int chatId = -1;
    private int serialId = -1;
    private int authorId = -1;
    private boolean subscribed;
    private Activity activity;
    private WeakReference<Activity> activityRef;
    private int readProgress;

    /**
     * Maps a share platform to the channel code sent with shareChat. Any other platform maps to
     * 0.
     */
    private static Map<SHARE_MEDIA, Integer> shareMediaCodes = new HashMap<>();


    static {
        shareMediaCodes.put(SHARE_MEDIA.QQ, 4);
        shareMediaCodes.put(SHARE_MEDIA.QZONE, 5);
        shareMediaCodes.put(SHARE_MEDIA.WEIXIN, 1);
        shareMediaCodes.put(SHARE_MEDIA.WEIXIN_CIRCLE, 2);
        shareMediaCodes.put(SHARE_MEDIA.SINA, 3);
    }

    /**
     * The web view's context is cast to Activity, so the view must be created with an Activity
     * context or construction throws ClassCastException.
     */
    public JsBridge(BridgeWebView bridgeWebView) {
        webViewRef = new WeakReference<>(bridgeWebView);
        activityRef = new WeakReference<>((Activity) bridgeWebView.getContext());
        webView = webViewRef.get();
        activity = activityRef.get();
        // 设置通用的action
        webView.setDefaultHandler(new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Any failure, including malformed JSON, is reported and logged, and dispatch is
                // skipped for that message.
                try {
                    JSONObject params = new JSONObject(data);
                    String action = params.optString("action");
                    // optString turns a nested object or array into its JSON text, so dispatch can
                    // parse it again. A missing key gives "", and a missing action matches no
                    // branch.
                    String requestData = params.optString("data");
                    dispatch(action, requestData, function);
                } catch (Throwable ex) {
                    if (ex != null) {
                        CrashReport.postCatchedException(ex);
                        Logger.t("CATCH_ERROR").e(ex.toString());
                    }
                }
            }
        });
        blackList.add(chatUrl);
        blackList.add(chapterInfoUrl);
    }

    /**
     * TextUtils.equals is null-safe, and unknown actions fall through every branch and are
     * ignored.
     */
    public void dispatch(String action, String requestData, CallBackFunction function) {
        Log.d("jsbridge", "action " + action + " , data " + requestData);
        if (TextUtils.equals(action, "shareToNative")) {
            shareStory(requestData, function);
        } else if (TextUtils.equals(action, "jumpToLogin")) {
            // Only opens the login screen when no one is logged in. A logged-in user gets no
            // response.
            if (!AccountManager.getInstance().isLoggedIn()) {
                if (activity != null) {
                    ActivityUtils.startActivity(activity, LoginActivity.class, R.anim.activity_forward_enter,
                            R.anim.activity_forward_exit);
                }
            }
        } else if (TextUtils.equals(action, "toolbar_black_list")) {
            // Expects a JSON array of URL strings. If an element fails partway through, entries
            // added before it remain in the list.
            try {
                JSONArray urls = new JSONArray(requestData);
                for (int i = 0; i < urls.length(); i++) {
                    blackList.add(urls.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(action, "requestEvent")) {
            try {
                JSONObject params = new JSONObject(requestData);
                // A missing flag defaults to false, which lets parent views intercept touches
                // again.
                boolean disallow = params.optBoolean("requestDisallowInterceptTouchEvent", false);
                if (webView != null) {
                    webView.requestDisallowInterceptTouchEvent(disallow);
                }
            } catch (Throwable ex) {
                if (ex != null) {
                    CrashReport.postCatchedException(ex);
                    Logger.t("CATCH_ERROR").e(ex.toString());
                }
            }

        } else if (TextUtils.equals(action, "notifySubscriptionState")) {
            try {
                JSONObject jsonObject = new JSONObject(requestData);
                // getBoolean and getInt throw on a missing key. Because subscribed is assigned
                // first, a message without chat_id updates subscribed but keeps the old ids and
                // posts no event.
                subscribed = jsonObject.getBoolean("is_subscribe");

                chatId = jsonObject.getInt("chat_id");
                serialId = jsonObject.getInt("serial_id");
                authorId = jsonObject.getInt("author_id");

                Envelope post = new Envelope();
                // Code 7 carries no data field and only signals that the stored state changed.
                post.code = 7;//订阅状态更新
                EventBusHelper.getInstance().post(post);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(action, "notifyReadProgress")) {
            try {
                JSONObject jsonObject = new JSONObject(requestData);
                readProgress = jsonObject.getInt("progress");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(action, "showSubscribeDialog")) {
            try {
                JSONObject jsonObject = new JSONObject(requestData);

                Envelope post = new Envelope();
                post.code = 5;//显示订阅dialog
                // Code 5 carries the serial id as its data.
                post.data = jsonObject.getInt("serial_id");
                EventBusHelper.getInstance().post(post);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(action, "notifyOnBackPressed")) {
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (TextUtils.equals(action, "sendStoryJson")) {
            // The stored story is replaced only when parsing succeeds, so a bad message keeps the
            // previous one.
            Story story = parseStory(requestData);
            if (story != null) {
                this.story = story;
            } else {
                Log.d("wtf", "story parse error");
            }
        } else if (TextUtils.equals(action, "jumpToComment")) {
            try {
                JSONObject jsonObject = new JSONObject(requestData);
                int chat_id = jsonObject.getInt("chat_id");
                CommentListActivity.Launcher.start(activity, chat_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(action, "commentItemClick")) {
            try {
                JSONObject jsonObject = new JSONObject(requestData);
                int chat_id = jsonObject.getInt("chat_id");
                int comment_id = jsonObject.getInt("comment_id");
                CommentDetailActivity.Launcher.start(activity, chat_id, comment_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private Story story = null;

    /**
     * Expects {"author", "story": {"title", "cover", optional "serial_tile", "roles": {id:
     * {avatar, name, position}}, "messages": [{content, role, optional img}]}}. Any JSONException,
     * for example a missing title, roles or position, returns null for the whole story.
     */
    private Story parseStory(String data) {
        Story story = null;
        try {
            JSONObject base = new JSONObject(data);

            JSONObject content = base.getJSONObject("story");
            Author author = new Author(base.optString("author"));

            story = new Story();
            story.author = author;


            story.title = content.getString("title");
            story.cover = content.optString("cover");
            story.roles = new ArrayList<>();
            story.messages = new ArrayList<>();

            // serialisation is only created when the key is present, so callers must allow for it
            // being unset.
            if (content.has("serial_tile")) {
                story.serialisation = new Serialisation();
                story.serialisation.title = content.optString("serial_tile");
            }

            JSONObject roles = content.getJSONObject("roles");
            for (Iterator<String> iterator = roles.keys(); iterator.hasNext(); ) {
                String key_id = iterator.next();
                JSONObject roleJson = roles.getJSONObject(key_id);
                Role role = new Role();
                role.avatar = roleJson.optString("avatar");
                try {
                    // Role keys that are not integers are skipped. The value is still read as an
                    // object first, so a non-object value aborts the whole parse.
                    role.id = Integer.parseInt(key_id);
                } catch (NumberFormatException e) {
                    continue;
                }
                role.name = roleJson.optString("name");
                role.position = roleJson.getString("position");
                story.roles.add(role);
            }

            JSONArray messages = content.getJSONArray("messages");
            // Only indices 0 to 20 are examined, so at most 21 messages are kept. Skipped messages
            // still use up that range: if 2 of the first 21 are skipped, 19 remain even when the
            // array holds 30.
            for (int i = 0; i < messages.length() && i <= 20; i++) {
                JSONObject item = messages.getJSONObject(i);
                String text = item.getString("content");
                int role_id = item.getInt("role");
                String imgUrl = item.optString("img", "");
                MessageItem messageItem = new MessageItem(role_id, text, imgUrl);
                // Messages that StoryChecks rejects are left out before being added.
                boolean skip = StoryChecks.Companion.shouldSkip(messageItem);
                if (skip) {
                    continue;
                }
                story.messages.add(messageItem);
                if (i == 20) {
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            story = null;
        }
        return story;
    }


    public int getChatId() {
        return this.chatId;
    }

    public int getSerialId() {
        return serialId;
    }

    public int getAuthorId() {
        return authorId;
    }

    public int getReadProgress() {
        return this.readProgress;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }


    public void setSerialId(int serialId) {
        this.serialId = serialId;
    }

    /**
     * Blank input and a null view are ignored. Otherwise the text goes to the page through the
     * bridge's send.
     */
    public void evaluateJs(String json) {
        if (!StringUtils.isTrimEmpty(json)) {
            if (webView != null) {
                webView.send(json);
            }
        }
    }

    /**
     * Returns the live list, so the caller sees entries added later.
     */
    public List<String> getBlackList() {
        return blackList;
    }


    /**
     * platform, title, url and content are required and storyTitle and coverUrl default to "". A
     * missing required key is printed and nothing is shared.
     */
    private void shareStory(String data, CallBackFunction function) {
        try {
            JSONObject base = new JSONObject(data);
            String platform = base.getString("platform");
            final String title = base.getString("title");
            String storyTitle = base.optString("storyTitle", "");
            final String url = base.getString("url");
            String desc = base.getString("content");
            String coverUrl = base.optString("coverUrl", "");
            UMShareListener umShareListener = new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    if (activity != null) {
                        // Only chat page URLs are counted and reported. This runs when the share
                        // starts, not when it succeeds.
                        if (!TextUtils.isEmpty(url) && url.startsWith(ApiClient.websiteUrl + "dudianer/chat/")) {
                            MobclickAgent.onEvent(activity, "read_share");

                            MultipartBody body = new MultipartBody.Builder()
                                    .setType(MultipartBody.FORM)
                                    .addFormDataPart("channel", "" + getSharePlatformCode(share_media))
                                    .build();
                            // Uses chatId as it is when sharing starts, which is -1 if no
                            // subscription state has arrived.
                            ApiClient.getInstance().getApiService().shareChat(JsBridge.this.chatId, body)
                                    .enqueue(new ApiCallback<ResponseBody>() {
                                        // The server's reply is ignored. Only the request being
                                        // sent matters.
                                        @Override
                                        protected void onSuccess(Call<ResponseBody> call, ResponseBody response) {
                                        }
                                    });
                        }
                    }
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {

                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {

                }
            };
            if (story != null) story.id = chatId; // the page's story has no id; its long image reports this chat
            ShareHelper.shareWebPageWithStory(activity, title, url, coverUrl, desc, platform, storyTitle,
                    story, umShareListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The containsKey check avoids unboxing a null for platforms missing from the map.
     */
    public static int getSharePlatformCode(SHARE_MEDIA sharePlatform) {
        if (shareMediaCodes.containsKey(sharePlatform)) {
            return shareMediaCodes.get(sharePlatform);
        } else {
            return 0;
        }
    }


}
