/*
 * Role record with name, id, position and avatar, parcelled by Role$$Parcelable.
 */
package com.norlatra.dudianer.model.bean;

import org.parceler.Parcel;

@Parcel
public class Role {
    public String name;
    public int id;
    public String position;
    public String avatar;

    @Override
    public String toString() {
        // The debug text leaves out position.
        return "id: " + id + ",name : " + name +
                ",avatar: " + avatar;
    }
}
