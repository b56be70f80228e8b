/*
 * Maps the assignment object nested in a prescription DataItem, linking ids for driver,
 * contractor, employee and request with a code and a status.
 */
package com.alteto.welfareassistant.models.prescriptionlist;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Assignment{

	@SerializedName("driver_id")
	private Integer driverId;

	@SerializedName("code")
	private String code;

	@SerializedName("contractor_id")
	private Integer contractorId;

	@SerializedName("request_contractor_id")
	private Integer requestContractorId;

	/**
	 * Declared as Object, so Gson fills it with whatever JSON type arrives, such as a Double for a
	 * number or null; check the type before casting.
	 */
	@SerializedName("canceled_at")
	private Object canceledAt;

	@SerializedName("employee_id")
	private Integer employeeId;

	/**
	 * Boxed, so a missing key gives null rather than 0; unbox only after a null check.
	 */
	@SerializedName("take_delivery_at")
	private Integer takeDeliveryAt;

	@SerializedName("id")
	private Integer id;

	@SerializedName("hang_over_at")
	private Object hangOverAt;

	@SerializedName("request_id")
	private Integer requestId;

	@SerializedName("status")
	private Integer status;

	public Integer getDriverId() {
		return driverId;
	}

	public String getCode() {
		return code;
	}

	public Integer getContractorId() {
		return contractorId;
	}

	public Integer getRequestContractorId() {
		return requestContractorId;
	}

	public Object getCanceledAt() {
		return canceledAt;
	}

	public Integer getEmployeeId() {
		return employeeId;
	}

	public Integer getTakeDeliveryAt() {
		return takeDeliveryAt;
	}

	public Integer getId() {
		return id;
	}

	public Object getHangOverAt() {
		return hangOverAt;
	}

	public Integer getRequestId() {
		return requestId;
	}

	public Integer getStatus() {
		return status;
	}
}
