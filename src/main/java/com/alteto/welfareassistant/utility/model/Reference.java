package com.alteto.welfareassistant.utility.model;

/**
 * A title and its url, both null until assigned.
 */
public final class Reference {
    public String title;
    public String url;
}
