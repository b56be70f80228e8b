package com.alteto.welfareassistant.utility.model;

/**
 * A favourites folder: its title, icon code ("1" to "10") and server id.
 */
public final class FolderItem {
    public String title;
    public String iconId;
    public String folderId;

    public FolderItem(String title, String iconId, String folderId) {
        this.title = title;
        this.iconId = iconId;
        this.folderId = folderId;
    }

    /**
     * Without an icon code the icon is left empty, as optString gives for a missing "icon_id".
     */
    public FolderItem(String title, String folderId) {
        this(title, "", folderId);
    }
}
