/*
 * Maps the employee nested in a prescription DataItem: names, father name, phone number and
 * numeric codes.
 */
package com.alteto.welfareassistant.models.prescriptionlist;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("ALL")
public class Employee {

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    /**
     * Codes and ids are primitive ints, so a missing key reads as 0; a real 0 and an absent value
     * look the same.
     */
    @SerializedName("family_code")
    private int familyCode;

    @SerializedName("father_name")
    private String fatherName;

    @SerializedName("employee_code")
    private int employeeCode;

    @SerializedName("id")
    private int id;

    @SerializedName("relation_id")
    private int relationId;

    /**
     * The phone number stays a string, which keeps any leading zero or plus sign intact.
     */
    @SerializedName("cell_number")
    private String cellNumber;

    public String getFatherName() {
        return fatherName;
    }

    public String getCellNumber() {
        return cellNumber;
    }

    public String getLastName() {
        return lastName;
    }

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getFamilyCode() {
        return familyCode;
    }

    public int getRelationId() {
        return relationId;
    }

    public int getEmployeeCode() {
        return employeeCode;
    }
}
