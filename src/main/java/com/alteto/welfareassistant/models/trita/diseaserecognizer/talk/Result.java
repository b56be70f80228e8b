/*
 * Wraps an ok flag together with an Error.
 */
package com.alteto.welfareassistant.models.trita.diseaserecognizer.talk;

public class Result
{
	private Boolean ok;

	private Error error;

	/**
	 * Auto-unboxes ok, so a null ok throws NullPointerException.
	 */
	public boolean isOk(){
		return ok;
	}

	public Error getError(){
		return error;
	}
}
