/*
 * Maps one chat message from JSON through Gson's SerializedName keys into read-only boxed fields,
 * which GetChatResponse collects in a list.
 */
package com.alteto.welfareassistant.models.chat.getmessages;

import com.google.gson.annotations.SerializedName;

/**
 * The annotation only silences unused-member warnings; it does not change deserialization.
 */
@SuppressWarnings("unused")
public class DataItem {

    /**
     * Numeric fields are boxed Integer, so a key absent from the JSON yields null, and unboxing
     * that into an int throws NullPointerException.
     */
    @SerializedName("send_at")
    private Integer sendAt;

    @SerializedName("is_read")
    private Integer isRead;

    @SerializedName("sender")
    private Integer sender;

    @SerializedName("category")
    private Integer category;

    @SerializedName("created_at")
    private Integer createdAt;

    @SerializedName("type")
    private Integer type;

    /**
     * Text fields stay null when their key is missing, so check caption and file before use.
     */
    @SerializedName("caption")
    private String caption;

    @SerializedName("read_at")
    private Integer readAt;

    @SerializedName("user")
    private String user;

    @SerializedName("id")
    private Integer id;

    @SerializedName("file")
    private String file;

    public Integer getIsRead() {
        return isRead;
    }

    public String getFile() {
        return file;
    }

    public Integer getSender() {
        return sender;
    }

    public String getCaption() {
        return caption;
    }

    public Integer getReadAt() {
        return readAt;
    }

    public Integer getSendAt() {
        return sendAt;
    }

    public Integer getCreatedAt() {
        return createdAt;
    }

    public Integer getId() {
        return id;
    }

    public Integer getCategory() {
        return category;
    }

    public Integer getType() {
        return type;
    }

    public String getUser() {
        return user;
    }
}
