package com.alteto.welfareassistant.utility.model;

/**
 * One row of the bmi table, every value kept as text.
 */
public final class BmiRecord {
    public String id;        // id
    public String height;    // height
    public String weight;    // weight
    public String size;      // size
    public String bmiResult; // bmiresult
    public String age;       // age
    public String sex;       // sex
}
