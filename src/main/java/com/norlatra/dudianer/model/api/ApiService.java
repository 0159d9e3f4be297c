package com.norlatra.dudianer.model.api;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.norlatra.dudianer.app.account.AccountInfo;
import com.norlatra.dudianer.app.account.UserInfo;
import com.norlatra.dudianer.model.bean.AccountFeed;
import com.norlatra.dudianer.model.bean.CheckInResult;
import com.norlatra.dudianer.model.bean.Category;
import com.norlatra.dudianer.model.bean.ChatProgress;
import com.norlatra.dudianer.model.bean.Comment;
import com.norlatra.dudianer.model.bean.DeviceInfo;
import com.norlatra.dudianer.model.bean.News;
import com.norlatra.dudianer.model.bean.Role;
import com.norlatra.dudianer.model.bean.Serialisation;
import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.model.bean.SubscriptionFeed;

import java.util.List;

import okhttp3.ResponseBody;
import okhttp3.RequestBody;

public interface ApiService {

    @GET("dudianer/notification/notifications")
    retrofit2.Call<List<News>> getNotifications(
            @Query("type") String type,
            @Query("offset") int offset,
            @Query("limit") int limit);

    @GET("/dudianer/chat/history")
    retrofit2.Call<List<Story>> getHistory(
            @Query("offset") int offset,
            @Query("limit") int limit);

    @GET("dudianer/chat/chats/{id}/body")
    retrofit2.Call<Story> getChatBody(@Path("id") int id);

    @GET("dudianer/chat/chats/{id}")
    retrofit2.Call<Story> getChat(@Path("id") int id);

    @GET("dudianer/chat/subscriptions")
    retrofit2.Call<List<SubscriptionFeed>> getSubscriptions(
            @Query("offset") int offset,
            @Query("limit") int limit,
            @Query("last_sub") int lastSubscription
    );

    @GET("dudianer/serial/serialisations/{serial_id}/chats")
    retrofit2.Call<List<Story>> getSerialChats(
            @Path("serial_id") int serialId,
            @Query("offset") int offset,
            @Query("limit") int limit);

    @GET("dudianer/users/{id}/user_reward_records")
    retrofit2.Call<List<AccountFeed>> getUserRewardRecords(
            @Path("id") int userId,
            @Query("offset") int offset,
            @Query("limit") int limit);


    @GET("dudianer/users/{id}/chats")
    retrofit2.Call<List<Story>> getUserChats(
            @Path("id") int userId,
            @Query("offset") int offset,
            @Query("limit") int limit);

    @GET("dudianer/chat/chats/{chat_id}/comments")
    retrofit2.Call<List<Comment>> getComments(
            @Path("chat_id") int chatId,
            @Query("offset") int offset,
            @Query("limit") int limit);

    @GET("dudianer/chat/chats/{chat_id}/comments/{comment_id}")
    retrofit2.Call<Comment> getComment(
            @Path("chat_id") int chatId,
            @Path("comment_id") int commentId
    );

    @GET("dudianer/chat/chats/{chat_id}/comments/{parent_id}/sub_comments")
    retrofit2.Call<List<Comment>> getSubComments(
            @Path("chat_id") int chatId,
            @Path("parent_id") int commentId,
            @Query("offset") int offset,
            @Query("limit") int limit);

    @GET("/dudianer/chat/users/{user_id}")
    retrofit2.Call<ResponseBody> getChatUser(@Path("user_id") int id);

    @POST("accounts/access_token")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<AccountInfo> requestAccessToken
            (@retrofit2.http.Field("grant_type") String grantType,
             @retrofit2.http.Field("username") String username,
             @retrofit2.http.Field("password") String password,
             @retrofit2.http.Field("client_id") String clientId);

    @POST("accounts/revoke_token")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<ResponseBody> revokeToken(@retrofit2.http.Field("token") String token);

    @GET("dudianer/users/{id}")
    retrofit2.Call<UserInfo> getUser(@Path("id") int id);

    @GET("dudianer/chat/categories")
    retrofit2.Call<List<Category>> getCategories();

    @POST("dudianer/chat/chats/{chat_id}/comments")
    retrofit2.Call<Comment> addComment(
            @Path("chat_id") int chatId, @retrofit2.http.Body RequestBody body);

    @retrofit2.http.DELETE("dudianer/chat/chats/{chat_id}/comments/{comment_id}")
    retrofit2.Call<ResponseBody> deleteComment(
            @Path("chat_id") int chatId,
            @Path("comment_id") int commentId
    );

    @GET("dudianer/chat/check_subscription")
    retrofit2.Call<ResponseBody> checkSubscription();

    @POST("dudianer/chat/roles/add")
    retrofit2.Call<Role> addRole(@retrofit2.http.Body RequestBody body);

    @POST("dudianer/chat/chats/add")
    retrofit2.Call<Story> addChat(@retrofit2.http.Body RequestBody body);

    @retrofit2.http.DELETE("dudianer/chat/chats/{id}")
    retrofit2.Call<ResponseBody> deleteChat(@Path("id") int chatId);


    @PUT("dudianer/chat/chats/{id}")
    retrofit2.Call<Story> updateChat(@Path("id") int chatId, @retrofit2.http.Body RequestBody body);

    @PUT("dudianer/chat/chats/{id}/body")
    retrofit2.Call<ResponseBody> updateChatBody(@Path("id") int chatId, @retrofit2.http.Body RequestBody body);

    @PUT("dudianer/chat/chats/{chat_id}/progress")
    retrofit2.Call<ResponseBody> updateChatProgress(@Path("chat_id") int chatId, @retrofit2.http.Body ChatProgress chatProgress);

    @PUT("dudianer/chat/comments/{commentId}/like")
    retrofit2.Call<ResponseBody> likeComment(@Path("commentId") int commentId);

    @retrofit2.http.DELETE("dudianer/chat/comments/{commentId}/like")
    retrofit2.Call<ResponseBody> unlikeComment(@Path("commentId") int commentId);

    @retrofit2.http.DELETE("dudianer/chat/chats/{chat_id}/comments/{comment_id}/sub_comments/{sub_comment_id}")
    retrofit2.Call<ResponseBody> deleteSubComment(
            @Path("chat_id") int chatId,
            @Path("comment_id") int commentId,
            @Path("sub_comment_id") int subCommentId
    );

    @POST("dudianer/chat/pictures/add")
    retrofit2.Call<ResponseBody> addPicture(@retrofit2.http.Body RequestBody body);

    @POST("dudianer/users/{id}")
    retrofit2.Call<UserInfo> updateUser(@Path("id") int id, @retrofit2.http.Body RequestBody body);

    @PUT("dudianer/chat/authors/{author_id}/follow")
    retrofit2.Call<ResponseBody> followAuthor(@Path("author_id") int authorId);

    @POST("dudianer/chat/chats/{chat_id}/share")
    retrofit2.Call<ResponseBody> shareChat(@Path("chat_id") int chatId, @retrofit2.http.Body RequestBody body);

    @POST("dudianer/app/captcha")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<String> checkCaptcha(@retrofit2.http.Field("chars") String chars);

    @GET("dudianer/app/sign_in")
    retrofit2.Call<CheckInResult> getSignInInfo();

    @POST("dudianer/app/report")
    retrofit2.Call<ResponseBody> reportContent(@retrofit2.http.Body RequestBody body);

    @POST("dudianer/app/devices")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<DeviceInfo> registerDevice(@retrofit2.http.Field("umeng_token") String token);

    @PUT("dudianer/app/sign_in")
    retrofit2.Call<ResponseBody> updateSignIn();

    @GET("dudianer/app/contact")
    retrofit2.Call<ResponseBody> getContact();

    @GET("dudianer/app/rec_book")
    retrofit2.Call<ResponseBody> getRecBook();

    @GET("dudianer/app/channels")
    retrofit2.Call<ResponseBody> getChannels();

    @GET("dudianer/chat/channels/{id}/chats")
    retrofit2.Call<List<Story>> getChannelChats(@Path("id") int channelId,
                                       @Query("offset") int offset,
                                       @Query("limit") int limit);


    @POST("dudianer/serial/serialisations/add")
    retrofit2.Call<Serialisation> addSerialisation(@retrofit2.http.Body RequestBody body);


    @PUT("dudianer/serial/serialisations/{serial_id}")
    retrofit2.Call<Serialisation> updateSerialisation(@Path("serial_id") int chatId,
                                             @retrofit2.http.Body RequestBody body);

    @retrofit2.http.DELETE("dudianer/serial/serialisations/{serial_id}")
    retrofit2.Call<ResponseBody> deleteSerialisation(@Path("serial_id") int chatId);

    @PUT("dudianer/serial/serialisations/{serial_id}/status")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<Serialisation> updateSerialStatus(@Path("serial_id") int serialId, @retrofit2.http.Field("status") int status);

    @POST("dudianer/app/send_sms")
    @retrofit2.http.FormUrlEncoded
    retrofit2.Call<String> sendSms(@retrofit2.http.Field("phone") String phone);
}
