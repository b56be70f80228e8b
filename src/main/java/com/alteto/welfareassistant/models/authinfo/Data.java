/*
 * Carries the auth payload: the user's names, an auth key, a numeric type and the nested
 * Contractor, all read-only after deserialization.
 */
package com.alteto.welfareassistant.models.authinfo;

public class Data{

	private Contractor contractor;

	private String lastName;

	private String authKey;

	private int type;

	private String firstName;

	public Contractor getContractor(){
		return contractor;
	}

	public String getLastName(){
		return lastName;
	}

	public String getAuthKey(){
		return authKey;
	}

	public int getType(){
		return type;
	}

	public String getFirstName(){
		return firstName;
	}
}
