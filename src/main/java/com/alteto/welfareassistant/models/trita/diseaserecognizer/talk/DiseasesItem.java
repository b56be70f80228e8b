/*
 * Read-only entry with several name strings, a uri, two doubles and an emergency flag. Gson's
 * SerializedName binds each field to a JSON key.
 */
package com.alteto.welfareassistant.models.trita.diseaserecognizer.talk;

import com.google.gson.annotations.SerializedName;

public class DiseasesItem
{
	/**
	 * The snake_case keys let the fields use camelCase; renaming a field is harmless, but changing
	 * a key breaks the mapping.
	 */
	@SerializedName("fa_name")
	private String faName;

	@SerializedName("full_name")
	private String fullName;

	@SerializedName("idiom_name")
	private String idiomName;

	/**
	 * Primitive doubles and the boolean read as 0.0 and false when the key is absent, the same as
	 * real zero values.
	 */
	@SerializedName("percentage")
	private double percentage;

	@SerializedName("nearness")
	private double nearness;

	@SerializedName("emergency")
	private boolean emergency;

	@SerializedName("en_name")
	private String enName;

	@SerializedName("uri")
	private String uri;

	public String getFaName(){
		return faName;
	}

	public String getFullName(){
		return fullName;
	}

	public String getIdiomName(){
		return idiomName;
	}

	public double getPercentage(){
		return percentage;
	}

	public double getNearness(){
		return nearness;
	}

	public boolean isEmergency(){
		return emergency;
	}

	public String getEnName(){
		return enName;
	}

	public String getUri(){
		return uri;
	}
}
