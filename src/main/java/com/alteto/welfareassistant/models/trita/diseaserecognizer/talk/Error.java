/*
 * Read-only message string and Integer code; the code can be null.
 */
package com.alteto.welfareassistant.models.trita.diseaserecognizer.talk;

public class Error
{
	private String msg;

	private Integer code;

	public String getMsg(){
		return msg;
	}

	public Integer getCode(){
		return code;
	}
}
