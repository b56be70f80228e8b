package com.alteto.welfareassistant.utility.model;

/**
 * Holder for six string values that callers read and write directly.
 */
public final class Listing {
    public String firstValue;
    public String secondValue;
    public String thirdValue;
    public String fourthValue;
    public String fifthValue;
    public String sixthValue;
}
