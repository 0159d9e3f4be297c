/*
 * Data for one story, standalone or part of a serialisation. The display getters prefer the
 * serialisation's values whenever serialisation is set and use the story's own fields otherwise.
 */
package com.norlatra.dudianer.model.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Story {
    public String summary;
    public String status_cn;
    public String created;
    public Author author;
    public List<Role> roles = new ArrayList<>();
    public boolean can_edit = true;
    public String title;
    public int message_count;
    public String url;
    public int hits;
    public String cover;
    public int word_count;
    public boolean can_delete = true;
    public Serialisation serialisation;
    public List<MessageItem> messages = new ArrayList<>();
    public int page_view;
    public int id = -1;
    public Category category;
    public String updated;
    public boolean isDummy = false;

    public boolean isSerial(){
        return serialisation != null;
    }

    public String getDisplayCategory(){
        if(serialisation == null){
            return category != null ? category.name : "";
        }

        // Names are chosen in this order: the serialisation's category, then the story's own
        // category, then an empty string. The local variable shadows the field, hence
        // this.category.
        Category category = serialisation.category;
        return category != null ? category.name : this.category != null ? this.category.name : "";
    }

    public String getDisplayTitle(){
        // When serialisation is set, its title is returned even if that title is null.
        return serialisation != null ? serialisation.title : title;
    }

    public String getCover(){
        return serialisation != null ? serialisation.cover : cover;
    }

    public String getAuthorName(){
        return author != null ? author.name : "";
    }

    public String getDisplaySummary(){
        String text = isSerial() ? serialisation.summary : summary;
        // TextUtils.isEmpty covers both null and "", so either case yields the fixed fallback
        // text.
        if(TextUtils.isEmpty(text)){
            text = "看我的小说，拯救你的无聊";
        }
        return text;
    }


}
