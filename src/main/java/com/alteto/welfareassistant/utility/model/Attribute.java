package com.alteto.welfareassistant.utility.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Flags such as grid_mode, allow_multiple and show_default_values arrive as strings, and so do the
 * timestamps. Nothing here converts them to booleans or dates.
 */
public final class Attribute {

    @SerializedName("id")
    @Expose
    public String attributeId;

    @SerializedName("parent_id")
    @Expose
    public String parentId;

    @SerializedName("category_id")
    @Expose
    public String categoryId;

    @SerializedName("name")
    @Expose
    public String attributeName;

    @SerializedName("grid_mode")
    @Expose
    public String gridMode;

    @SerializedName("show_default_values")
    @Expose
    public String showDefaultValues;

    @SerializedName("allow_multiple")
    @Expose
    public String allowMultiple;

    @SerializedName("search_mode")
    @Expose
    public String searchMode;

    @SerializedName("input_mode")
    @Expose
    public String inputMode;

    @SerializedName("level")
    @Expose
    public String level;

    @SerializedName("priority")
    @Expose
    public String priority;

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("created_at")
    @Expose
    public String createdAt;

    @SerializedName("updated_at")
    @Expose
    public String updatedAt;

    /**
     * Nested Value entries, which carry their own parent_id and level.
     */
    @SerializedName("values")
    @Expose
    public List<Value> attributeValues;
}
