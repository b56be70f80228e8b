package com.alteto.welfareassistant.utility.model;

import android.content.Context;

public final class AccountInfo {
    Context context;
    public String username;
    private String password;
    public String phone;
    public String email;

    public AccountInfo(String username, String password, String phone, String email) {
        this.username = username;
        this.password = password;
        this.phone = phone;
        this.email = email;
    }

    /**
     * This constructor sets only the context, so username, password, phone and email stay null.
     */
    public AccountInfo(Context context) {
        this.context = context;
    }
}
