package com.alteto.welfareassistant.models.trita.diseaserecognizer.sendrequest;

/**
 * Body of medical/diagnosis/talk for a single answer ("radio" or "input").
 */
public class DiseaseRecognizerTalkRequest
{
	private String type;

	private String value;

	public void setType(String type){
		this.type = type;
	}

	public void setValue(String value){
		this.value = value;
	}
}
