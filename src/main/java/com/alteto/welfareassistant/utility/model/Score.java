package com.alteto.welfareassistant.utility.model;

/**
 * Nothing keeps points within maxPoints, and both start at 0.
 */
public final class Score {
    public int points;
    public int maxPoints;
    public String label;
}
