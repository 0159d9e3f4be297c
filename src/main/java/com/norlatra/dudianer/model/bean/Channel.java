/*
 * Carries a home-page channel tab between components as a Parcelable. writeToParcel writes name,
 * id and url, and the Parcel constructor, reached through CREATOR, reads them back in that order.
 */
package com.norlatra.dudianer.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A channel tab of the home page: its name, id and the url of its page.
 */
public class Channel implements Parcelable {
    public String name;
    public int id;
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order has to match the reads in Channel(Parcel); otherwise the fields receive
        // each other's values.
        dest.writeString(this.name);
        dest.writeInt(this.id);
        dest.writeString(this.url);
    }

    public Channel() {
    }

    protected Channel(Parcel in) {
        this.name = in.readString();
        this.id = in.readInt();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel source) {
            return new Channel(source);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}
