/*
 * Holds the token response of a login together with the signed-in user. Gson reads it from JSON
 * using the annotated key names, and Android components pass it between them as a Parcelable.
 * AccountManager saves it as JSON in preferences and restores it on start, so the annotated names
 * must match the JSON keys of the token response.
 */
package com.norlatra.dudianer.app.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 登陆帐号信息
 */

public class AccountInfo implements Parcelable {
    /**
     * Gson maps the snake_case JSON key to this camelCase field; fields without the annotation use
     * their own name as the key.
     */
    @SerializedName("token_type") public String tokenType;

    public UserInfo user;

    @SerializedName("access_token") public String accessToken;

    public String scope;

    /**
     * Kept exactly as received; nothing here turns it into an expiry time.
     */
    @SerializedName("expires_in") public int expiresIn;

    @SerializedName("refresh_token") public String refreshToken;

    /**
     * Has no serialized name, and the shown code never sets it; AccountManager keeps the login
     * type in its own field and preference key instead.
     */
    public int loginType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in the same
        // order, so a new field must go at the same position in both.
        dest.writeString(this.tokenType);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.accessToken);
        dest.writeString(this.scope);
        dest.writeInt(this.expiresIn);
        dest.writeString(this.refreshToken);
        dest.writeInt(this.loginType);
    }

    public AccountInfo() {
    }

    protected AccountInfo(Parcel in) {
        this.tokenType = in.readString();
        // The UserInfo class loader lets the nested Parcelable be rebuilt; a null user that was
        // written comes back as null.
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
        this.accessToken = in.readString();
        this.scope = in.readString();
        this.expiresIn = in.readInt();
        this.refreshToken = in.readString();
        this.loginType = in.readInt();
    }

    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            return new AccountInfo(source);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    @Override
    public String toString() {
        return "AccountInfo{" +
                "tokenType='" + tokenType + '\'' +
                ", user=" + user +
                ", accessToken='" + accessToken + '\'' +
                ", scope='" + scope + '\'' +
                ", expiresIn=" + expiresIn +
                ", refreshToken='" + refreshToken + '\'' +
                ", loginType=" + loginType +
                '}';
    }
}
