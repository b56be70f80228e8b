/*
 * Describes one session inside a ResultItem, using primitive int fields that read as 0 when their
 * keys are missing.
 */
package com.alteto.welfareassistant.models.dobin;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("ALL")
public class Session {

    private int waitForModerator;

    private String name;

    /**
     * Only due_date and created_at carry explicit JSON keys; the other fields take their key from
     * the field name under the deserializer's naming rules.
     */
    @SerializedName("due_date")
    private int dueDate;

    private Object playbackStatus;

    @SerializedName("created_at")
    private int createdAt;

    private int id;

    private String category;

    private int sessionStatus;

    public int getWaitForModerator() {
        return waitForModerator;
    }

    public String getName() {
        return name;
    }

    public int getDueDate() {
        return dueDate;
    }

    public Object getPlaybackStatus() {
        return playbackStatus;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public int getSessionStatus() {
        return sessionStatus;
    }
}
