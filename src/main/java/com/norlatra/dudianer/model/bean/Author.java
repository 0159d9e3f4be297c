/*
 * Author record; Author$$Parcelable.read uses the no-argument constructor to rebuild one.
 */
package com.norlatra.dudianer.model.bean;

import org.parceler.Parcel;

@Parcel
public class Author {
    public String name;
    public String avatar;
    public int authorId;

    public Author() {}

    public Author(String name) {
        this.name = name;
    }
}
