/*
 * Plain data for one serialised work, carried through Parcels by Serialisation$$Parcelable.
 */
package com.norlatra.dudianer.model.bean;

import org.parceler.Parcel;

@Parcel
public class Serialisation {
    public String summary;
    public String status_cn;
    public String created;
    public String title;
    public String url;
    public Category category;
    /**
     * The defaults of 1 for latest_vol and vol and -1 for id hold only until a parcel read assigns
     * the written values.
     */
    public int latest_vol = 1;
    public int hits;
    public String cover;
    public int id = -1;
    public int vol = 1;
    public String updated;
    public int word_count;
    public int page_view;
    public int status;
}
