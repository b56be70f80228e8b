package com.alteto.welfareassistant.utility.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * status is parsed as an int, unlike the string fields elsewhere, so a non-numeric status fails
 * parsing. data holds Attribute entries.
 */
public class ApiResponse {
    @SerializedName("status")
    @Expose
    public int statusCode;      // کد وضعیت

    @SerializedName("name")
    @Expose
    public String responseName; // نام پاسخ

    @SerializedName("data")
    @Expose
    public ArrayList<Attribute> responseData; // مقدار برگشتی از سرور

    @SerializedName("message")
    @Expose
    public String message;      // پیام دریافت شده از سرور
}
