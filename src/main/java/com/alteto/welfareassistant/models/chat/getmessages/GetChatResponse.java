/*
 * Wraps a list of chat messages together with a status flag, a code and a text.
 */
package com.alteto.welfareassistant.models.chat.getmessages;

import java.util.List;

public class GetChatResponse {

    private Boolean flag;

    private List<DataItem> data;

    private Integer flagCode;

    private String flagText;

    /**
     * Unboxes flag, so it throws NullPointerException when the flag key was absent.
     */
    public boolean isFlag() {
        return flag;
    }

    public String getFlagText() {
        return flagText;
    }

    public List<DataItem> getData() {
        return data;
    }

    public Integer getFlagCode() {
        return flagCode;
    }
}
