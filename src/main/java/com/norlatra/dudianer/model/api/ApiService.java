/*
 * Declares the API's HTTP endpoints for Retrofit, which ApiClient turns into an implementation
 * whose methods each return a Call that sends nothing until it is executed or enqueued. Relative
 * paths resolve against apiUrl, and list endpoints page with offset and limit query parameters.
 * Typed replies are parsed by the Gson converter, while methods typed ResponseBody hand back the
 * raw body unparsed.
 */
package com.norlatra.dudianer.model.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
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

    /**
     * Parameters are appended as a query string, type, offset and limit, in declaration order.
     */
    @GET("dudianer/notification/notifications")
    Call<List<News>> getNotifications(
            @Query("type") String type,
            @Query("offset") int offset,
            @Query("limit") int limit);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * apiUrl; under a debug endpoint the api/ segment is therefore left out here, while paths
     * without the slash keep it.
     */
    @GET("/dudianer/chat/history")
    Call<List<Story>> getHistory(
            @Query("offset") int offset,
            @Query("limit") int limit);

    @GET("dudianer/chat/chats/{id}/body")
    Call<Story> getChatBody(@Path("id") int id);

    @GET("dudianer/chat/chats/{id}")
    Call<Story> getChat(@Path("id") int id);

    /**
     * last_sub goes as a third query parameter beside the paging pair, filled from
     * lastSubscription.
     */
    @GET("dudianer/chat/subscriptions")
    Call<List<SubscriptionFeed>> getSubscriptions(
            @Query("offset") int offset,
            @Query("limit") int limit,
            @Query("last_sub") int lastSubscription
    );

    @GET("dudianer/serial/serialisations/{serial_id}/chats")
    Call<List<Story>> getSerialChats(
            @Path("serial_id") int serialId,
            @Query("offset") int offset,
            @Query("limit") int limit);

    @GET("dudianer/users/{id}/user_reward_records")
    Call<List<AccountFeed>> getUserRewardRecords(
            @Path("id") int userId,
            @Query("offset") int offset,
            @Query("limit") int limit);


    @GET("dudianer/users/{id}/chats")
    Call<List<Story>> getUserChats(
            @Path("id") int userId,
            @Query("offset") int offset,
            @Query("limit") int limit);

    @GET("dudianer/chat/chats/{chat_id}/comments")
    Call<List<Comment>> getComments(
            @Path("chat_id") int chatId,
            @Query("offset") int offset,
            @Query("limit") int limit);

    @GET("dudianer/chat/chats/{chat_id}/comments/{comment_id}")
    Call<Comment> getComment(
            @Path("chat_id") int chatId,
            @Path("comment_id") int commentId
    );

    /**
     * The parent_id segment is filled from commentId, the id of the parent comment.
     */
    @GET("dudianer/chat/chats/{chat_id}/comments/{parent_id}/sub_comments")
    Call<List<Comment>> getSubComments(
            @Path("chat_id") int chatId,
            @Path("parent_id") int commentId,
            @Query("offset") int offset,
            @Query("limit") int limit);

    /**
     * Also root-relative like getHistory; the reply comes back as an unparsed body.
     */
    @GET("/dudianer/chat/users/{user_id}")
    Call<ResponseBody> getChatUser(@Path("user_id") int id);

    @POST("accounts/access_token")
    @FormUrlEncoded
    Call<AccountInfo> requestAccessToken
            (@Field("grant_type") String grantType,
             @Field("username") String username,
             @Field("password") String password,
             @Field("client_id") String clientId);

    @POST("accounts/revoke_token")
    @FormUrlEncoded
    Call<ResponseBody> revokeToken(@Field("token") String token);

    @GET("dudianer/users/{id}")
    Call<UserInfo> getUser(@Path("id") int id);

    @GET("dudianer/chat/categories")
    Call<List<Category>> getCategories();

    /**
     * The caller builds the RequestBody, including its media type, and Retrofit sends it
     * unchanged; only the reply is parsed, here as a Comment.
     */
    @POST("dudianer/chat/chats/{chat_id}/comments")
    Call<Comment> addComment(
            @Path("chat_id") int chatId, @Body RequestBody body);

    @DELETE("dudianer/chat/chats/{chat_id}/comments/{comment_id}")
    Call<ResponseBody> deleteComment(
            @Path("chat_id") int chatId,
            @Path("comment_id") int commentId
    );

    @GET("dudianer/chat/check_subscription")
    Call<ResponseBody> checkSubscription();

    @POST("dudianer/chat/roles/add")
    Call<Role> addRole(@Body RequestBody body);

    @POST("dudianer/chat/chats/add")
    Call<Story> addChat(@Body RequestBody body);

    @DELETE("dudianer/chat/chats/{id}")
    Call<ResponseBody> deleteChat(@Path("id") int chatId);


    @PUT("dudianer/chat/chats/{id}")
    Call<Story> updateChat(@Path("id") int chatId, @Body RequestBody body);

    @PUT("dudianer/chat/chats/{id}/body")
    Call<ResponseBody> updateChatBody(@Path("id") int chatId, @Body RequestBody body);

    /**
     * Unlike the RequestBody methods, this body is a ChatProgress object serialized to JSON by the
     * Gson converter.
     */
    @PUT("dudianer/chat/chats/{chat_id}/progress")
    Call<ResponseBody> updateChatProgress(@Path("chat_id") int chatId, @Body ChatProgress chatProgress);

    /**
     * Liking and unliking use one path and differ by method, PUT here and DELETE below.
     */
    @PUT("dudianer/chat/comments/{commentId}/like")
    Call<ResponseBody> likeComment(@Path("commentId") int commentId);

    @DELETE("dudianer/chat/comments/{commentId}/like")
    Call<ResponseBody> unlikeComment(@Path("commentId") int commentId);

    /**
     * All three ids are path segments, nested from chat to parent comment to sub-comment.
     */
    @DELETE("dudianer/chat/chats/{chat_id}/comments/{comment_id}/sub_comments/{sub_comment_id}")
    Call<ResponseBody> deleteSubComment(
            @Path("chat_id") int chatId,
            @Path("comment_id") int commentId,
            @Path("sub_comment_id") int subCommentId
    );

    @POST("dudianer/chat/pictures/add")
    Call<ResponseBody> addPicture(@Body RequestBody body);

    /**
     * Updates to a user go by POST, while chats and serialisations are updated with PUT.
     */
    @POST("dudianer/users/{id}")
    Call<UserInfo> updateUser(@Path("id") int id, @Body RequestBody body);

    @PUT("dudianer/chat/authors/{author_id}/follow")
    Call<ResponseBody> followAuthor(@Path("author_id") int authorId);

    @POST("dudianer/chat/chats/{chat_id}/share")
    Call<ResponseBody> shareChat(@Path("chat_id") int chatId, @Body RequestBody body);

    /**
     * Call<String> makes the Gson converter read the response body as a String value.
     */
    @POST("dudianer/app/captcha")
    @FormUrlEncoded
    Call<String> checkCaptcha(@Field("chars") String chars);

    /**
     * GET on this path reads the sign-in state; updateSignIn sends PUT to the same path.
     */
    @GET("dudianer/app/sign_in")
    Call<CheckInResult> getSignInInfo();

    @POST("dudianer/app/report")
    Call<ResponseBody> reportContent(@Body RequestBody body);

    /**
     * The token goes as a single form field and the reply is parsed as a DeviceInfo.
     */
    @POST("dudianer/app/devices")
    @FormUrlEncoded
    Call<DeviceInfo> registerDevice(@Field("umeng_token") String token);

    @PUT("dudianer/app/sign_in")
    Call<ResponseBody> updateSignIn();

    @GET("dudianer/app/contact")
    Call<ResponseBody> getContact();

    @GET("dudianer/app/rec_book")
    Call<ResponseBody> getRecBook();

    @GET("dudianer/app/channels")
    Call<ResponseBody> getChannels();

    /**
     * Channel id in the path plus the usual offset and limit paging.
     */
    @GET("dudianer/chat/channels/{id}/chats")
    Call<List<Story>> getChannelChats(@Path("id") int channelId,
                                      @Query("offset") int offset,
                                      @Query("limit") int limit);


    @POST("dudianer/serial/serialisations/add")
    Call<Serialisation> addSerialisation(@Body RequestBody body);


    @PUT("dudianer/serial/serialisations/{serial_id}")
    Call<Serialisation> updateSerialisation(@Path("serial_id") int serialId,
                                            @Body RequestBody body);

    @DELETE("dudianer/serial/serialisations/{serial_id}")
    Call<ResponseBody> deleteSerialisation(@Path("serial_id") int serialId);

    /**
     * The id goes in the path and the status as a form field; the reply is parsed as a
     * Serialisation.
     */
    @PUT("dudianer/serial/serialisations/{serial_id}/status")
    @FormUrlEncoded
    Call<Serialisation> updateSerialStatus(@Path("serial_id") int serialId, @Field("status") int status);

    /**
     * The phone number is sent as form field phone and the reply is read as a String.
     */
    @POST("dudianer/app/send_sms")
    @FormUrlEncoded
    Call<String> sendSms(@Field("phone") String phone);
}
