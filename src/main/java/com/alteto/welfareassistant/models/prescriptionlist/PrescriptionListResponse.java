/*
 * Top-level reply for the prescription list: a code, a success flag, a message and a list of
 * DataItem.
 */
package com.alteto.welfareassistant.models.prescriptionlist;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class PrescriptionListResponse {

    @SerializedName("code")
    private Integer code;

    @SerializedName("data")
    private List<DataItem> data;

    @SerializedName("success")
    private Boolean success;

    @SerializedName("message")
    private String message;

    public Integer getCode() {
        return code;
    }

    public List<DataItem> getData() {
        return data;
    }

    /**
     * Unboxes success, so a reply lacking that key makes this throw NullPointerException.
     */
    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
