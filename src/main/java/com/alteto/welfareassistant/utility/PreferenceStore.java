/*
 * Loads the user's feature permissions once, in the constructor. The stored "permission"
 * preference is decrypted with the AESCrypt library and parsed as JSON with per_medical,
 * per_inquery and per_service_center objects, whose booleans fill the can* fields. A failure in
 * decryption or parsing returns early.
 */
package com.alteto.welfareassistant.utility;

import android.content.Context;

import com.alteto.welfareassistant.prefs.UserPrefs;

import java.security.GeneralSecurityException;

import org.json.JSONException;
import org.json.JSONObject;

public final class PreferenceStore {

	private Context context;

	/**
	 * All flags stay at their default false unless parsing reaches them.
	 */
	private boolean canViewMedicalRecords;
	private boolean canSearchMedical;
	private boolean canViewMedicalSubgroup;
	private boolean canViewInvoice;
	private boolean canViewDiagnosisDescription;
	private boolean canInquiry;
	private boolean canInquirySubgroup;
	private boolean canUseServiceCenter;

	private AppUtils preferenceHelper;

	public PreferenceStore(Context context){
		this.context = context;
		this.preferenceHelper = new AppUtils(context);

		UserPrefs preference = new UserPrefs(this.context);

		String permission = null;
		try {
			// When the preference is missing, the default "-" is passed to decrypt.
			permission = com.scottyab.aescrypt.AESCrypt.decrypt("AES_PASSWORD_PLACEHOLDER", preference.prefs.getString("permission", "-"));
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return;
		}

		// Flags are assigned in order, and getBoolean throws on a missing or non-boolean key.
		// Parsing stops at the first such key: earlier flags keep their parsed values and later
		// ones stay false.
		try {
			JSONObject jsonObject = new JSONObject(permission);
			JSONObject medicalPermissions = jsonObject.getJSONObject("per_medical");
			this.canViewMedicalRecords = medicalPermissions.getBoolean("medical_records");
			this.canSearchMedical = medicalPermissions.getBoolean("medical_search");
			this.canViewMedicalSubgroup = medicalPermissions.getBoolean("medical_subgroup");
			this.canViewInvoice = medicalPermissions.getBoolean("medical_viewInvoice");
			this.canViewDiagnosisDescription = medicalPermissions.getBoolean("medical_viewDiscription");

			JSONObject inqueryPermissions = jsonObject.getJSONObject("per_inquery");
			this.canInquiry = inqueryPermissions.getBoolean("inquery");
			this.canInquirySubgroup = inqueryPermissions.getBoolean("inquery_subgroup");

			JSONObject serviceCenterPermissions = jsonObject.getJSONObject("per_service_center");
			this.canUseServiceCenter = serviceCenterPermissions.getBoolean("medical_center");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
	}
}
