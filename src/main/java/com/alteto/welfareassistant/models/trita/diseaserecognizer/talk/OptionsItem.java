/*
 * Read-only type string and HashMap of entries, shaped like the current-package OptionsItem but
 * with no toString.
 */
package com.alteto.welfareassistant.models.trita.diseaserecognizer.talk;

import java.util.HashMap;

public class OptionsItem
{
	private HashMap<String,String> entries;

	private String type;

	public String getType(){
		return type;
	}

	public HashMap<String,String> getEntries(){
		return entries;
	}
}
