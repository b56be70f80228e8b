package com.alteto.welfareassistant.models.authinfo;

public class AuthInfoResponse{

	private Data data;

	public Data getData(){
		return data;
	}
}
