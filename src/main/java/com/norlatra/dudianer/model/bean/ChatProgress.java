package com.norlatra.dudianer.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reading progress of a chat, sent as the body of the progress update.
 */
public class ChatProgress {
    @SerializedName("chat_id")
    public int chatId;
    public String progress;

    public ChatProgress(int chatId, String progress) {
        this.chatId = chatId;
        this.progress = progress;
    }
}
