package com.alteto.welfareassistant.utility.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson maps the JSON keys named in SerializedName. Every field is a string, including id, level
 * and priority.
 */
public final class Value {
    @SerializedName("id")
    @Expose
    public String valueId;

    @SerializedName("type_id")
    @Expose
    public String typeId;

    @SerializedName("name")
    @Expose
    public String valueName;

    @SerializedName("parent_id")
    @Expose
    public String parentId;

    @SerializedName("level")
    @Expose
    public String level;

    @SerializedName("priority")
    @Expose
    public String priority;

    @SerializedName("updated_at")
    @Expose
    public String updatedAt;
}
