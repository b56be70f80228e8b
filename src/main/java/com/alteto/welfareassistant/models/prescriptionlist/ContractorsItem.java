/*
 * Maps one contractor offer within a prescription DataItem: prices, payment and active flags, a
 * service window and a status. The fields are primitives, so an absent JSON key leaves 0, false,
 * or null for strings. The getters box the ints into Integer values that are never null. toString
 * prints each field under its JSON key for logging.
 */
package com.alteto.welfareassistant.models.prescriptionlist;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("ALL")
public class ContractorsItem {

    @SerializedName("image")
    private String image;

    /**
     * Price flags and amounts are plain ints; no currency or scaling is applied here.
     */
    @SerializedName("price_is_free")
    private int priceIsFree;

    /**
     * The only boolean field; it reads false when the key is absent, which looks the same as an
     * explicit false.
     */
    @SerializedName("is_active")
    private boolean isActive;

    @SerializedName("price_package")
    private int pricePackage;

    /**
     * Service date and times stay as raw strings; parse them before comparing or sorting.
     */
    @SerializedName("service_time_start")
    private String serviceTimeStart;

    @SerializedName("created_at")
    private int createdAt;

    @SerializedName("is_payed")
    private int isPayed;

    @SerializedName("contractor_id")
    private int contractorId;

    @SerializedName("service_time_end")
    private String serviceTimeEnd;

    @SerializedName("updated_at")
    private int updatedAt;

    @SerializedName("service_date")
    private String serviceDate;

    /**
     * price, price_package and price_shipment are separate amounts; nothing here sums them.
     */
    @SerializedName("price")
    private int price;

    @SerializedName("price_shipment")
    private int priceShipment;

    @SerializedName("comment")
    private String comment;

    @SerializedName("id")
    private int id;

    @SerializedName("request_id")
    private int requestId;

    @SerializedName("status")
    private int status;

    public String getImage() {
        return image;
    }

    /**
     * Autoboxes the int, so callers get a non-null Integer even when the key was missing, for
     * example 0 rather than null.
     */
    public Integer getPriceIsFree() {
        return priceIsFree;
    }

    public boolean isIsActive() {
        return isActive;
    }

    public Integer getPricePackage() {
        return pricePackage;
    }

    public String getServiceTimeStart() {
        return serviceTimeStart;
    }

    public Integer getCreatedAt() {
        return createdAt;
    }

    public Integer getIsPayed() {
        return isPayed;
    }

    public Integer getContractorId() {
        return contractorId;
    }

    public String getServiceTimeEnd() {
        return serviceTimeEnd;
    }

    public Integer getUpdatedAt() {
        return updatedAt;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getPriceShipment() {
        return priceShipment;
    }

    public String getComment() {
        return comment;
    }

    public Integer getId() {
        return id;
    }

    public Integer getRequestId() {
        return requestId;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Builds a one-line dump with each value quoted and labelled by its JSON key; for id 7 and a
     * null comment it contains ",comment = 'null'" and ",id = '7'".
     */
    @Override
    public String toString() {
        return
                "ContractorsItem{" +
                        "image = '" + image + '\'' +
                        ",price_is_free = '" + priceIsFree + '\'' +
                        ",is_active = '" + isActive + '\'' +
                        ",price_package = '" + pricePackage + '\'' +
                        ",service_time_start = '" + serviceTimeStart + '\'' +
                        ",created_at = '" + createdAt + '\'' +
                        ",is_payed = '" + isPayed + '\'' +
                        ",contractor_id = '" + contractorId + '\'' +
                        ",service_time_end = '" + serviceTimeEnd + '\'' +
                        ",updated_at = '" + updatedAt + '\'' +
                        ",service_date = '" + serviceDate + '\'' +
                        ",price = '" + price + '\'' +
                        ",price_shipment = '" + priceShipment + '\'' +
                        ",comment = '" + comment + '\'' +
                        ",id = '" + id + '\'' +
                        ",request_id = '" + requestId + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }
}
