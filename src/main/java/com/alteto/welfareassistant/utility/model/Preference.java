package com.alteto.welfareassistant.utility.model;

/**
 * enabled starts as true, and every other field starts as null.
 */
public final class Preference {
    public String key;
    public String label;
    public String summary;
    public String iconUrl;
    public String detail;
    public boolean enabled = true;
}
