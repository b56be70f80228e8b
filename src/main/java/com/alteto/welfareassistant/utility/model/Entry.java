package com.alteto.welfareassistant.utility.model;

/**
 * Holder for five string values that callers read and write directly.
 */
public final class Entry {
    public String firstValue;
    public String secondValue;
    public String thirdValue;
    public String fourthValue;
    public String fifthValue;
}
