/*
 * Holds a check-in reply, which is a list of RewardItem entries, a prompt string and a signed
 * flag, and moves it across Android Parcels. writeToParcel and the Parcel constructor must handle
 * the fields in the same order: list, then string, then flag.
 */
package com.norlatra.dudianer.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CheckInResult implements Parcelable {
    public List<RewardItem> rewards;
    public String prompt;
    public boolean signed;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(rewards);
        dest.writeString(this.prompt);
        // The boolean travels as a byte, 1 for true and 0 for false; the constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.signed ? (byte) 1 : (byte) 0);
    }

    public CheckInResult() {
    }

    protected CheckInResult(Parcel in) {
        this.rewards = in.createTypedArrayList(RewardItem.CREATOR);
        this.prompt = in.readString();
        this.signed = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CheckInResult> CREATOR = new Parcelable.Creator<CheckInResult>() {
        @Override
        public CheckInResult createFromParcel(Parcel source) {
            return new CheckInResult(source);
        }

        @Override
        public CheckInResult[] newArray(int size) {
            return new CheckInResult[size];
        }
    };
}
