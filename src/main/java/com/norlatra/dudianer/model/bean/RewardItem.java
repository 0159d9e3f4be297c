/*
 * Carries one check-in day's reward and signed flag across process boundaries as a Parcelable,
 * with CREATOR rebuilding it through the Parcel constructor.
 */
package com.norlatra.dudianer.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One day of the check-in week: its reward and whether it is signed.
 */
public class RewardItem implements Parcelable {
    public int reward;
    public boolean signed;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (reward, then signed) must match the read order in RewardItem(Parcel),
        // or the fields come back swapped.
        dest.writeInt(this.reward);
        // Parcel has no plain boolean write here, so signed goes out as one byte, 1 or 0.
        dest.writeByte(this.signed ? (byte) 1 : (byte) 0);
    }

    public RewardItem() {
    }

    protected RewardItem(Parcel in) {
        this.reward = in.readInt();
        // Any non-zero byte reads back as signed.
        this.signed = in.readByte() != 0;
    }

    public static final Parcelable.Creator<RewardItem> CREATOR = new Parcelable.Creator<RewardItem>() {
        @Override
        public RewardItem createFromParcel(Parcel source) {
            return new RewardItem(source);
        }

        @Override
        public RewardItem[] newArray(int size) {
            return new RewardItem[size];
        }
    };
}
