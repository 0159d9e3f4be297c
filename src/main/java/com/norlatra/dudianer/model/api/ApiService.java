package com.norlatra.dudianer.model.api;

import b.b.f;
import b.b.o;
import b.b.p;
import b.b.s;
import b.b.t;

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

import okhttp3.ab;
import okhttp3.z;

public interface ApiService {

    @f(a = "dudianer/notification/notifications")
    b.b_2<List<News>> getNotifications(
            @t(a = "type") String type,
            @t(a = "offset") int offset,
            @t(a = "limit") int limit);

    @f(a = "/dudianer/chat/history")
    b.b_2<List<Story>> getHistory(
            @t(a = "offset") int offset,
            @t(a = "limit") int limit);

    @f(a = "dudianer/chat/chats/{id}/body")
    b.b_2<Story> getChatBody(@s(a = "id") int id);

    @f(a = "dudianer/chat/chats/{id}")
    b.b_2<Story> getChat(@s(a = "id") int id);

    @f(a = "dudianer/chat/subscriptions")
    b.b_2<List<SubscriptionFeed>> getSubscriptions(
            @t(a = "offset") int offset,
            @t(a = "limit") int limit,
            @t(a = "last_sub") int lastSubscription
    );

    @f(a = "dudianer/serial/serialisations/{serial_id}/chats")
    b.b_2<List<Story>> getSerialChats(
            @s(a = "serial_id") int serialId,
            @t(a = "offset") int offset,
            @t(a = "limit") int limit);

    @f(a = "dudianer/users/{id}/user_reward_records")
    b.b_2<List<AccountFeed>> getUserRewardRecords(
            @s(a = "id") int userId,
            @t(a = "offset") int offset,
            @t(a = "limit") int limit);


    @f(a = "dudianer/users/{id}/chats")
    b.b_2<List<Story>> getUserChats(
            @s(a = "id") int userId,
            @t(a = "offset") int offset,
            @t(a = "limit") int limit);

    @f(a = "dudianer/chat/chats/{chat_id}/comments")
    b.b_2<List<Comment>> getComments(
            @s(a = "chat_id") int chatId,
            @t(a = "offset") int offset,
            @t(a = "limit") int limit);

    @f(a = "dudianer/chat/chats/{chat_id}/comments/{comment_id}")
    b.b_2<Comment> getComment(
            @s(a = "chat_id") int chatId,
            @s(a = "comment_id") int commentId
    );

    @f(a = "dudianer/chat/chats/{chat_id}/comments/{parent_id}/sub_comments")
    b.b_2<List<Comment>> getSubComments(
            @s(a = "chat_id") int chatId,
            @s(a = "parent_id") int commentId,
            @t(a = "offset") int offset,
            @t(a = "limit") int limit);

    @f(a = "/dudianer/chat/users/{user_id}")
    b.b_2<ab> getChatUser(@s(a = "user_id") int id);

    @o(a = "accounts/access_token")
    @b.b.e
    b.b_2<AccountInfo> requestAccessToken
            (@b.b.c(a = "grant_type") String grantType,
             @b.b.c(a = "username") String username,
             @b.b.c(a = "password") String password,
             @b.b.c(a = "client_id") String clientId);

    @o(a = "accounts/revoke_token")
    @b.b.e
    b.b_2<ab> revokeToken(@b.b.c(a = "token") String token);

    @f(a = "dudianer/users/{id}")
    b.b_2<UserInfo> getUser(@s(a = "id") int id);

    @f(a = "dudianer/chat/categories")
    b.b_2<List<Category>> getCategories();

    @o(a = "dudianer/chat/chats/{chat_id}/comments")
    b.b_2<Comment> addComment(
            @s(a = "chat_id") int chatId, @b.b.a_2 z body);

    @b.b.b_2(a = "dudianer/chat/chats/{chat_id}/comments/{comment_id}")
    b.b_2<ab> deleteComment(
            @s(a = "chat_id") int chatId,
            @s(a = "comment_id") int commentId
    );

    @f(a = "dudianer/chat/check_subscription")
    b.b_2<ab> checkSubscription();

    @o(a = "dudianer/chat/roles/add")
    b.b_2<Role> addRole(@b.b.a_2 z body);

    @o(a = "dudianer/chat/chats/add")
    b.b_2<Story> addChat(@b.b.a_2 z body);

    @b.b.b_2(a = "dudianer/chat/chats/{id}")
    b.b_2<ab> deleteChat(@s(a = "id") int chatId);


    @p(a = "dudianer/chat/chats/{id}")
    b.b_2<Story> updateChat(@s(a = "id") int chatId, @b.b.a_2 z body);

    @p(a = "dudianer/chat/chats/{id}/body")
    b.b_2<ab> updateChatBody(@s(a = "id") int chatId, @b.b.a_2 z body);

    @p(a = "dudianer/chat/chats/{chat_id}/progress")
    b.b_2<ab> updateChatProgress(@s(a = "chat_id") int chatId, @b.b.a_2 ChatProgress chatProgress);

    @p(a = "dudianer/chat/comments/{commentId}/like")
    b.b_2<ab> likeComment(@s(a = "commentId") int commentId);

    @b.b.b_2(a = "dudianer/chat/comments/{commentId}/like")
    b.b_2<ab> unlikeComment(@s(a = "commentId") int commentId);

    @b.b.b_2(a = "dudianer/chat/chats/{chat_id}/comments/{comment_id}/sub_comments/{sub_comment_id}")
    b.b_2<ab> deleteSubComment(
            @s(a = "chat_id") int chatId,
            @s(a = "comment_id") int commentId,
            @s(a = "sub_comment_id") int subCommentId
    );

    @o(a = "dudianer/chat/pictures/add")
    b.b_2<ab> addPicture(@b.b.a_2 z body);

    @o(a = "dudianer/users/{id}")
    b.b_2<UserInfo> updateUser(@s(a = "id") int id, @b.b.a_2 z body);

    @p(a = "dudianer/chat/authors/{author_id}/follow")
    b.b_2<ab> followAuthor(@s(a = "author_id") int authorId);

    @o(a = "dudianer/chat/chats/{chat_id}/share")
    b.b_2<ab> shareChat(@s(a = "chat_id") int chatId, @b.b.a_2 z body);

    @o(a = "dudianer/app/captcha")
    @b.b.e
    b.b_2<String> checkCaptcha(@b.b.c(a = "chars") String chars);

    @f(a = "dudianer/app/sign_in")
    b.b_2<CheckInResult> getSignInInfo();

    @o(a = "dudianer/app/report")
    b.b_2<ab> reportContent(@b.b.a_2 z body);

    @o(a = "dudianer/app/devices")
    @b.b.e
    b.b_2<DeviceInfo> registerDevice(@b.b.c(a = "umeng_token") String token);

    @p(a = "dudianer/app/sign_in")
    b.b_2<ab> updateSignIn();

    @f(a = "dudianer/app/contact")
    b.b_2<ab> getContact();

    @f(a = "dudianer/app/rec_book")
    b.b_2<ab> getRecBook();

    @f(a = "dudianer/app/channels")
    b.b_2<ab> getChannels();

    @f(a = "dudianer/chat/channels/{id}/chats")
    b.b_2<List<Story>> getChannelChats(@s(a = "id") int channelId,
                                       @t(a = "offset") int offset,
                                       @t(a = "limit") int limit);


    @o(a = "dudianer/serial/serialisations/add")
    b.b_2<Serialisation> addSerialisation(@b.b.a_2 z body);


    @p(a = "dudianer/serial/serialisations/{serial_id}")
    b.b_2<Serialisation> updateSerialisation(@s(a = "serial_id") int chatId,
                                             @b.b.a_2 z body);

    @b.b.b_2(a = "dudianer/serial/serialisations/{serial_id}")
    b.b_2<ab> deleteSerialisation(@s(a = "serial_id") int chatId);

    @p(a = "dudianer/serial/serialisations/{serial_id}/status")
    @b.b.e
    b.b_2<Serialisation> updateSerialStatus(@s(a = "serial_id") int serialId, @b.b.c(a = "status") int status);

    @o(a = "dudianer/app/send_sms")
    @b.b.e
    b.b_2<String> sendSms(@b.b.c(a = "phone") String phone);
}
