package com.alteto.welfareassistant.utility.model;

/**
 * One row of employee_aggregation, every value kept as text.
 */
public final class AggregationItem {
    public String id;                // id
    public String idEmployee;        // id_employee
    public String fullName;          // full_name
    public String createDate;        // create_date
    public String amount;            // amount
    public String invoiceCount;      // invoice_count
    public String idLocationCreator; // id_location_creator
    public String sentToBranch;      // sent_to_branch
    public String sendToAcc;         // send_to_acc
}
