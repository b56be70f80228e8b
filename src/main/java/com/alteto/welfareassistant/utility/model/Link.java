package com.alteto.welfareassistant.utility.model;

/**
 * A url and its title, both null until assigned.
 */
public final class Link {
    public String url;
    public String title;
}
