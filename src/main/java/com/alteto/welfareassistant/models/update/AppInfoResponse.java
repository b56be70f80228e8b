/*
 * Read-only update descriptor that Gson maps from the keys force, url, latestVersionCode,
 * releaseNotes and latestVersion.
 */
package com.alteto.welfareassistant.models.update;

import com.google.gson.annotations.SerializedName;

public class AppInfoResponse{

	@SerializedName("force")
	private boolean force;

	@SerializedName("url")
	private String url;

	/**
	 * An int, so comparisons are numeric: 10 is greater than 9. Compared as strings, "10" would
	 * sort before "9".
	 */
	@SerializedName("latestVersionCode")
	private int latestVersionCode;

	@SerializedName("releaseNotes")
	private String releaseNotes;

	@SerializedName("latestVersion")
	private String latestVersion;

	public String getReleaseNotes(){
		return releaseNotes;
	}

	public String getLatestVersion(){
		return latestVersion;
	}

	public int getLatestVersionCode(){
		return latestVersionCode;
	}

	public boolean isForce(){
		return force;
	}

	public String getUrl(){
		return url;
	}

}
