package com.alteto.welfareassistant.models.payment;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of request/pay: "data" holds the payment link; null when the key is missing.
 */
public class PaymentResponse {

	@SerializedName("data")
	private Data data;

	public Data getData(){
		return data;
	}
}
