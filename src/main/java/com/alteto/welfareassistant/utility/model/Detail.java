package com.alteto.welfareassistant.utility.model;

/**
 * Holder for four string values that callers read and write directly.
 */
public final class Detail {
    public String firstValue;
    public String secondValue;
    public String thirdValue;
    public String fourthValue;
}
