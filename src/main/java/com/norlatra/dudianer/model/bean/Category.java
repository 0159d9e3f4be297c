/*
 * Category record of name, icon and id, parcelled by Category$$Parcelable.
 */
package com.norlatra.dudianer.model.bean;

import org.parceler.Parcel;

@Parcel
public class Category {
    public String name;
    public String icon;
    public int id;
}
