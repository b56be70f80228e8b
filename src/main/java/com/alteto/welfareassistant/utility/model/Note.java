package com.alteto.welfareassistant.utility.model;

/**
 * Holds a single piece of text, which is null until assigned.
 */
public final class Note {
    public String text;
}
