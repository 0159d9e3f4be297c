/*
 * Profile of the signed-in user. Gson parses it from JSON by field name, and it travels inside
 * AccountInfo, both as a Parcelable and in the JSON saved to preferences. AccountManager reads id
 * as its user id and replaces avatar and name on profile updates.
 */
package com.norlatra.dudianer.app.account;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
    public String avatar;
    public double balance;
    public int reward;
    public String created;
    public String description;
    public int id;
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor; a mismatch
        // would shift every later field.
        dest.writeString(this.avatar);
        dest.writeDouble(this.balance);
        dest.writeInt(this.reward);
        dest.writeString(this.created);
        dest.writeString(this.description);
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        this.avatar = in.readString();
        this.balance = in.readDouble();
        this.reward = in.readInt();
        this.created = in.readString();
        this.description = in.readString();
        this.id = in.readInt();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
