/*
 * Read-only holder for an int sex code, a key string and an int age, with getters only.
 */
package com.alteto.welfareassistant.models.trita.diseaserecognizer.create;

public class DiseaseRecognizerCreateResponse
{
	private int sex;

	private String key;

	private int age;

	public int getSex(){
		return sex;
	}

	public String getKey(){
		return key;
	}

	public int getAge(){
		return age;
	}
}
