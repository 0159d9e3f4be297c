/*
 * A feed entry that pairs a Story, held in chat, with an id and a formatted creation time.
 */
package com.norlatra.dudianer.model.bean;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class SubscriptionFeed {
    public Story chat;
    public int id;
    @SerializedName("created_formated")
    public String createdFormated;

}
