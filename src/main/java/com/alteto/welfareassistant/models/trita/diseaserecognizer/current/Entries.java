/*
 * Holds two strings that Gson maps from the JSON keys "0" and "1".
 */
package com.alteto.welfareassistant.models.trita.diseaserecognizer.current;

import com.google.gson.annotations.SerializedName;

public class Entries{

	/**
	 * SerializedName is needed because "0" and "1" cannot be Java field names.
	 */
	@SerializedName("0")
	private String jsonMember0;

	@SerializedName("1")
	private String jsonMember1;

	public String getJsonMember0(){
		return jsonMember0;
	}

	public String getJsonMember1(){
		return jsonMember1;
	}

	@Override
 	public String toString(){
		// Prints a JSON-like object labelled entries, with both keys quoted.
		return 
			"entries{" + 
			"\"0\" : \"" + jsonMember0 + "\"," + 
			"\"1\" : \"" + jsonMember1 + "\"" + 
			"}";
		}
}
