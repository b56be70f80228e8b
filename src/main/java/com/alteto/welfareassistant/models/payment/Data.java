/*
 * Holds the single url string returned in a payment response.
 */
package com.alteto.welfareassistant.models.payment;

import com.google.gson.annotations.SerializedName;

public class Data{

	@SerializedName("url")
	private String url;

	public String getUrl(){
		return url;
	}
}
