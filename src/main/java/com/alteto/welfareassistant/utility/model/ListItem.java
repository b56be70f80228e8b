package com.alteto.welfareassistant.utility.model;

/**
 * Plain holder for one list row. Its fields are set and read directly.
 */
public final class ListItem {
    public int itemType;
    public String title;
    public String subtitle;
    public String extra;
    public String link;
    public int count;
}
