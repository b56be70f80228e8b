package com.alteto.welfareassistant.models.trita.diseaserecognizer.sendrequest;

/**
 * Body of medical/diagnosis/create-session: the profile the session is opened for.
 */
public class DiseaseRecognizerCreateRequest
{
	private int age;

	private String lang;

	private String sex;

	public void setAge(int age){
		this.age = age;
	}

	public void setLang(String lang){
		this.lang = lang;
	}

	public void setSex(String sex){
		this.sex = sex;
	}
}
