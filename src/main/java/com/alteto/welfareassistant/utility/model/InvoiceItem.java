package com.alteto.welfareassistant.utility.model;

/**
 * One row of employee_invoice_item, every value kept as text, plus the id_ict of its invoice.
 */
public final class InvoiceItem {
    public String invoiceId;          // id_invoice
    public String ictId;              // id_ict of the invoice
    public String invoiceDate;        // ii_invoice_date
    public String itemTitle;          // item_title
    public String itemCount;          // ii_item_count
    public String itemCountRequested; // ii_item_count_requested
    public String payedPrice;         // ii_item_payed_price
    public String totalPrice;         // ii_item_total_price
    public String discountPercentage; // ii_item_discount_percentage
    public String createDate;         // ii_create_date
}
