/*
 * Notification source record with user, chat Story and parent_id; parcelled by
 * NotificationSource$$Parcelable.
 */
package com.norlatra.dudianer.model.bean;

import org.parceler.Parcel;

import com.norlatra.dudianer.app.account.UserInfo;

@Parcel
public class NotificationSource {
    public UserInfo user;
    public int id;
    public String content;
    public String created;
    public Story chat;
    public boolean is_host;
    /**
     * Starts at -1 on new instances.
     */
    public int parent_id = -1;
}
