/*
 * Read-only boolean status and a list of strings as data, with getters only.
 */
package com.alteto.welfareassistant.models.trita.tts;

import java.util.List;

public class ArianaTextToSpeechResponse {


	private boolean status;

	private List<String> data;

	public List<String> getData(){
		return data;
	}

	public boolean isStatus(){
		return status;
	}
}
