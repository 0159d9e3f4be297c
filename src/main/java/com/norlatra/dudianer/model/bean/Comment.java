/*
 * Comment record whose SerializedName annotations map snake_case JSON keys onto these fields for
 * Gson; @Parcel pairs it with Comment$$Parcelable.
 */
package com.norlatra.dudianer.model.bean;

import java.util.List;

import com.norlatra.dudianer.app.account.UserInfo;
import com.google.gson.annotations.SerializedName;
import org.parceler.Parcel;

@Parcel
public class Comment {
    public int id;
    public String content;
    public String created;
    @SerializedName("created_formated")
    public String createdFormated;
    public UserInfo user;
    @SerializedName("like_count")
    public int likeCount;
    @SerializedName("is_liked")
    public boolean isLiked;
    @SerializedName("reply_id")
    public int replyId;
    @SerializedName("reply_user")
    public UserInfo replyUser;
    /**
     * Nested replies of the same type; null and empty stay distinct when parcelled.
     */
    @SerializedName("sub_comments")
    public List<Comment> subComments;
    @SerializedName("sub_comment_count")
    public int subCommentCount;
    @SerializedName("is_host")
    public boolean isHost;
}
