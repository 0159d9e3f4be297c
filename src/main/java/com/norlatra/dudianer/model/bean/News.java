/*
 * News record whose source links a NotificationSource; News$$Parcelable parcels both together.
 */
package com.norlatra.dudianer.model.bean;

import org.parceler.Parcel;

@Parcel
public class News {
    public int id;
    public int type_id;
    public String avatar;
    public String content;
    public int status;
    public NotificationSource source;
    public String created;
    public String title;
}
