package com.alteto.welfareassistant.utility.model;

/**
 * Count and label for a badge. count is 0 until it is set.
 */
public final class Badge {
    public int count;
    public String label;
}
