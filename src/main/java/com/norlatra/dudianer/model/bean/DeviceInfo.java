/*
 * Carries device and app details for one user through Android Parcels. writeToParcel emits five
 * strings and then two ints, and the Parcel constructor reads them back in exactly that sequence,
 * so adding or reordering a field means changing both together.
 */
package com.norlatra.dudianer.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo implements Parcelable {
    public String app_version;
    public String device_id;
    public String manufacture;
    public String umeng_token;
    public String model;
    public int push_switch;
    public int user_id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.app_version);
        dest.writeString(this.device_id);
        dest.writeString(this.manufacture);
        dest.writeString(this.umeng_token);
        dest.writeString(this.model);
        // The two int writes must stay after the five strings, because the constructor reads
        // push_switch and user_id last.
        dest.writeInt(this.push_switch);
        dest.writeInt(this.user_id);
    }

    public DeviceInfo() {
    }

    protected DeviceInfo(Parcel in) {
        this.app_version = in.readString();
        this.device_id = in.readString();
        this.manufacture = in.readString();
        this.umeng_token = in.readString();
        this.model = in.readString();
        this.push_switch = in.readInt();
        this.user_id = in.readInt();
    }

    /**
     * CREATOR rebuilds each instance through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
