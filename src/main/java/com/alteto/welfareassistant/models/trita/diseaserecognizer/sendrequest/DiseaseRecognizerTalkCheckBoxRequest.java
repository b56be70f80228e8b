package com.alteto.welfareassistant.models.trita.diseaserecognizer.sendrequest;

import java.util.List;

/**
 * Body of medical/diagnosis/talk for a "check" answer: the keys of the checked entries.
 */
public class DiseaseRecognizerTalkCheckBoxRequest
{
	private String type;

	private List<String> value;

	public void setType(String type){
		this.type = type;
	}

	public void setValue(List<String> value){
		this.value = value;
	}
}
