/*
 * Read-only reply holding a Result status, lists of diseases, messages and options, a time, a type
 * and an sid.
 */
package com.alteto.welfareassistant.models.trita.diseaserecognizer.talk;

import java.util.List;

public class DiseaseRecognizerTalkResponse
{
	private Result result;

	private List<DiseasesItem> diseases;

	private List<MessagesItem> messages;

	private List<OptionsItem> options;

	/**
	 * Integer fields rather than int, so time and sid can be null and callers must check before
	 * unboxing.
	 */
	private Integer time;

	private String type;

	private Integer sid;

	public Result getResult(){
		return result;
	}

	public List<OptionsItem> getOptions(){
		return options;
	}

	public List<MessagesItem> getMessages(){
		return messages;
	}

	public List<DiseasesItem> getDiseases(){
		return diseases;
	}

	public Integer getTime(){
		return time;
	}

	public String getType(){
		return type;
	}

	public Integer getSid(){
		return sid;
	}
}
