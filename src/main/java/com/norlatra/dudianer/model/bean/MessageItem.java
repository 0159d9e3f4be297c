/*
 * Message record of role, content and an image string, parcelled by MessageItem$$Parcelable.
 */
package com.norlatra.dudianer.model.bean;

import org.parceler.Parcel;

@Parcel
public class MessageItem {
    public int role;
    public String img;
    public String content;
    /**
     * One shared instance with role 9999 and empty content and img.
     */
    public static final  MessageItem MSG_INSERT_HOLDER = new MessageItem(9999,"","");

    public MessageItem() {}

    public MessageItem(int role, String content,String img) {
        this.role = role;
        this.content = content;
        this.img = img;
    }
}
