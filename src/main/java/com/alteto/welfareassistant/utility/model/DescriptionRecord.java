package com.alteto.welfareassistant.utility.model;

/**
 * One row of employee_invoice as the lists show it (invoices, doctors), or one place group of the
 * update data (id, name, groupValueId). Every value is kept as text.
 */
public final class DescriptionRecord {
    public String id;
    public String name;
    public String groupValueId;

    public String serverId;          // id_server
    public String invoiceId;         // id_invoice
    public String employeeId;        // employeeID
    public String doctorId;          // id_doctor
    public String doctorName;        // invoice_doctor_name
    public String degreeName;        // degree_name
    public String invoiceDate;       // invoice_date
    public String uniqueCode;        // invoice_uniqe_code
    public String rateNumber;        // rate_number
    public String setRemote;         // set_remote
    public String icId;              // id_ic
    public String icName;            // ic_name
    public String ictId;             // id_ict
    public String locationCreatorId; // id_location_creator
    public String contractName;      // name_contract
    public String pageOwner;         // invoice_prescription_page_owner
    public String pageType;          // invoice_prescription_page_owner
    public String itemCount;         // number of its employee_invoice_item rows
    public String flagDelete;        // flag_delete
    public String createDate;        // invoice_create_date
    public String totalPrice;        // invoice_total_price
    public String payedPrice;        // invoice_total_payed_price
    public String aggregationId;     // id_aggregation
}
