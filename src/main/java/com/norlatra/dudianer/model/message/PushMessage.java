/*
 * Holds a parsed push payload, filled from JSON by Gson and passed between components as a
 * Parcelable. The inherited Envelope<Boolean> data field carries the badge flag that
 * PushManager.parseCustomMessage sets before posting the message. The nested body holds the
 * notification texts and the target URL.
 */
package com.norlatra.dudianer.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlatra.dudianer.event.Envelope;
import com.google.gson.annotations.SerializedName;

public class PushMessage extends Envelope<Boolean> implements Parcelable {

    /**
     * Maps the JSON keys display_type and push_type onto these fields.
     */
    @SerializedName("display_type")
    public String displayType;
    @SerializedName("push_type")
    public String pushtype;

    public boolean badge; // 是否显示角标

    public PushMessageBody body;


    public static class PushMessageBody implements Parcelable {
        public String ticker; // 通知栏提示文字
        public String title; // 通知标题
        public String text; // 通知文字描述
        /**
         * PushManager parses this with Uri.parse to make the notification's click target.
         */
        public String url;
        public int count;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fields are written in the same order the Parcel constructor reads them, so adding a
         * field means changing both together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ticker);
            dest.writeString(this.title);
            dest.writeString(this.text);
            dest.writeString(this.url);
            dest.writeInt(this.count);
        }

        public PushMessageBody() {
        }

        protected PushMessageBody(Parcel in) {
            this.ticker = in.readString();
            this.title = in.readString();
            this.text = in.readString();
            this.url = in.readString();
            this.count = in.readInt();
        }

        public static final Creator<PushMessageBody> CREATOR = new Creator<PushMessageBody>() {
            @Override
            public PushMessageBody createFromParcel(Parcel source) {
                return new PushMessageBody(source);
            }

            @Override
            public PushMessageBody[] newArray(int size) {
                return new PushMessageBody[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must exactly match the reads in the Parcel constructor below.
        dest.writeString(this.displayType);
        dest.writeString(this.pushtype);
        dest.writeByte(this.badge ? (byte) 1 : (byte) 0);
        // writeValue records a type tag, so a null data value survives the round trip as null.
        dest.writeValue(this.data);
        // The body is written through its own Parcelable implementation and read back with that
        // class's loader.
        dest.writeParcelable(this.body, flags);
    }

    public PushMessage() {
    }

    protected PushMessage(Parcel in) {
        this.displayType = in.readString();
        this.pushtype = in.readString();
        this.badge = in.readByte() != 0;
        this.data = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.body = in.readParcelable(PushMessageBody.class.getClassLoader());
    }

    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
