/*
 * Maps one prescription request as returned in PrescriptionListResponse.data. It nests the
 * requesting Employee, an Assignment, lists of ImagesItem and ContractorsItem, and location,
 * schedule and payment fields. Most numbers are boxed Integer, so a missing key yields null rather
 * than 0. The primitive fields in ContractorsItem and Employee read 0 instead.
 */
package com.alteto.welfareassistant.models.prescriptionlist;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("ALL")
public class DataItem {

    /**
     * Schedule values are raw strings; parse them before any comparison.
     */
    @SerializedName("service_time_start")
    private String serviceTimeStart;

    @SerializedName("created_at")
    private Integer createdAt;

    @SerializedName("plate")
    private String plate;

    @SerializedName("type")
    private Integer type;

    @SerializedName("employee")
    private Employee employee;

    @SerializedName("is_payed")
    private Integer isPayed;

    /**
     * employee_code and family_code also appear inside Employee as primitive ints; the values here
     * are boxed and can be null on their own.
     */
    @SerializedName("employee_code")
    private Integer employeeCode;

    @SerializedName("service_time_end")
    private String serviceTimeEnd;

    @SerializedName("updated_at")
    private Integer updatedAt;

    @SerializedName("service_date")
    private String serviceDate;

    @SerializedName("id")
    private Integer id;

    @SerializedName("floor")
    private Integer floor;

    @SerializedName("family_code")
    private Integer familyCode;

    /**
     * Coordinates arrive as strings and must be parsed before numeric use; the next_location pair
     * below is typed Object instead.
     */
    @SerializedName("lat")
    private String lat;

    @SerializedName("payment_method")
    private Integer paymentMethod;

    /**
     * Lists are null, not empty, when their key is missing, so guard before iterating.
     */
    @SerializedName("images")
    private List<ImagesItem> images;

    @SerializedName("address")
    private String address;

    @SerializedName("lng")
    private String lng;

    @SerializedName("delivery_required")
    private Integer deliveryRequired;

    /**
     * time_ago is a String taken as delivered; nothing here derives it from created_at or
     * updated_at.
     */
    @SerializedName("time_ago")
    private String timeAgo;

    @SerializedName("assignment")
    private Assignment assignment;

    /**
     * Object-typed fields receive whatever JSON type arrives, so a numeric coordinate comes back
     * as a Double and an absent one as null.
     */
    @SerializedName("next_location_lng")
    private Object nextLocationLng;

    @SerializedName("next_location_lat")
    private Object nextLocationLat;

    @SerializedName("contractors")
    private List<ContractorsItem> contractors;

    @SerializedName("user_id")
    private Integer userId;

    @SerializedName("comment")
    private String comment;

    /**
     * close_type is Object too, so its runtime class depends on the payload.
     */
    @SerializedName("close_type")
    private Object closeType;

    @SerializedName("status")
    private Integer status;

    public String getServiceTimeStart() {
        return serviceTimeStart;
    }

    public Integer getCreatedAt() {
        return createdAt;
    }

    public String getPlate() {
        return plate;
    }

    public Integer getType() {
        return type;
    }

    public Employee getEmployee() {
        return employee;
    }

    public Integer getIsPayed() {
        return isPayed;
    }

    public Integer getEmployeeCode() {
        return employeeCode;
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

    public Integer getId() {
        return id;
    }

    public Integer getFloor() {
        return floor;
    }

    public Integer getFamilyCode() {
        return familyCode;
    }

    public String getLat() {
        return lat;
    }

    public Integer getPaymentMethod() {
        return paymentMethod;
    }

    public List<ImagesItem> getImages() {
        return images;
    }

    public String getAddress() {
        return address;
    }

    public String getLng() {
        return lng;
    }

    public Integer getDeliveryRequired() {
        return deliveryRequired;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public Assignment getAssignment() {
        return assignment;
    }

    public Object getNextLocationLng() {
        return nextLocationLng;
    }

    public Object getNextLocationLat() {
        return nextLocationLat;
    }

    public List<ContractorsItem> getContractors() {
        return contractors;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getComment() {
        return comment;
    }

    public Object getCloseType() {
        return closeType;
    }

    public Integer getStatus() {
        return status;
    }
}
