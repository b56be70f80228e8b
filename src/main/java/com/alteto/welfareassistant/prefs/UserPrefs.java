/*
 * Keeps the signed-in user's profile and settings in two stores. Instance methods use the private
 * "Username" SharedPreferences file through one editor created in the constructor, and each of
 * those setters commits at once, a synchronous disk write per call. Static methods go through Hawk
 * instead, which the constructor initialises if it is not built yet, so a UserPrefs must be
 * constructed before them unless Hawk is set up elsewhere. Most string getters return "0" for a
 * missing key, but the token, auth key, CSRF token and melli code getters return null.
 */
package com.alteto.welfareassistant.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.orhanobut.hawk.Hawk;

public final class UserPrefs {
    private Context context;

    /**
     * Both fields are public, so other code can read or write this preferences file directly,
     * bypassing the named methods.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    private String prefsName = "Username";

    public UserPrefs(final Context context) {
        this.context = context;

        prefs = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // Hawk must be initialised with a Context before any Hawk call. The isBuilt guard means
        // only the first UserPrefs construction does it.
        if (!Hawk.isBuilt()) Hawk.init(context).build();

        editor = prefs.edit();
        editor.apply();
    }

    // return place id
    public final String getPlaceId() {
        // Returns "0" when no place id has been stored.
        return prefs.getString("place_id", "0");
    }

    // save lock status
    public static void setLockStatus(int status) {
        // The status is stored as an Integer in Hawk, not in the SharedPreferences file.
        Hawk.put("lock_status", status);

    }

    /**
     * The (Object) cast selects String.valueOf(Object), so a stored Integer is turned to text. For
     * example, setLockStatus(1) reads back as "1", and an absent key gives "0".
     */
    public static String getLockStatus() {
        if (Hawk.contains("lock_status"))
        return String.valueOf((Object) Hawk.get("lock_status"));
        else
        return "0";
    }


    // lock screen
    public static String getLockScreen() {
        // Hawk.get is generic, so the value is cast to String on return. A non-string stored under
        // lock_screen would throw ClassCastException here.
        if (Hawk.contains("lock_screen"))
        return Hawk.get("lock_screen");
        else
        return "0";
    }

    // true if a profile id is stored
    public static Boolean hasProfile() {
        // A missing profileID yields "0" from getProfileId, so hasProfile is false both when
        // nothing is stored and when "0" itself was stored.
        return !getProfileId().equals("0");
    }

    /**
     * Private, and this class has no matching setter, so profileID must be written to Hawk by
     * other code.
     */
    private static String getProfileId() {
        if (Hawk.contains("profileID"))
        return Hawk.get("profileID");
        else
            return "0";
    }


    // clear all stored values
    public final void clear() {
        // Clears only the "Username" file. Hawk values such as lock status, tokens and the melli
        // code stay in place.
        editor.clear();
        editor.commit();
    }

    // bankId
    public final String getBankId() {
        // Returns "0" when absent, the same default as the other string getters here.
        return prefs.getString("bankID", "0");
    }
    public final void setBankId(final String bankId) {
        editor.putString("bankID",bankId);
        editor.commit();
    }

    // employeeId
   public final String getEmployeeId() {
        // Same "0" default as the bank id.
        return prefs.getString("employeeID", "0");
    }
    public final void setEmployeeId(final String employeeId) {
        editor.putString("employeeID",employeeId);
        editor.commit();
    }

    // insuranceType
    public final int getInsuranceType() {
        // The value is stored with putInt. If a string were stored under insurance_type, getInt
        // would throw ClassCastException. When the key is missing the result is 0.
        return prefs.getInt("insurance_type", 0);
    }
    public final void setInsuranceType(final int insuranceType) {
        editor.putInt("insurance_type",insuranceType);
        editor.commit();
    }

    //get token id
    public static String getTokenId(){
        // Unlike the profile getters, this returns null rather than "0" when nothing is stored, so
        // callers must check for null.
        if (Hawk.contains("token_id"))
                return Hawk.get("token_id");
            else
                return null;
    }

    //get auth key
    public static String getAuthKey(){
        if (Hawk.contains("auth_key"))
            return Hawk.get("auth_key");
        else
            return null;
    }
    /**
     * Also returns null when absent, matching the token and auth key getters.
     */
    public static String getCsrfToken(){
        if (Hawk.contains("csrf_token"))
            return Hawk.get("csrf_token");
        else
            return null;
    }


    // EmpActive
    public final void setEmpActive(final String empActive) {
        editor.putString("emp_active",empActive);
        editor.commit();
    }

    // EmpStatus
    public final void setEmpStatus(final String empStatus) {
        editor.putString("emp_status",empStatus);
        editor.commit();
    }

    // Priority
    public final void setPriority(final String priority) {
        editor.putString("priority",priority);
        editor.commit();
    }

    // IdParent
    public final void setIdParent(final String idParent) {
        editor.putString("id_parent",idParent);
        editor.commit();
    }

    // Discription
    public final void setDescription(final String description) {
        // The stored key is "discription", so anything that reads it must use that exact spelling.
        editor.putString("discription",description);
        editor.commit();
    }


    // first_name
    public final String getFirstName() {
        // A missing first name reads back as the string "0", not an empty string.
        return prefs.getString("first_name", "0");
    }
    public final void setFirstName(final String firstName) {
        editor.putString("first_name",firstName);
        editor.commit();
    }
    // last_name
    public final String getLastName() {
        return prefs.getString("last_name", "0");
    }
    public final void setLastName(final String lastName) {
        editor.putString("last_name",lastName);
        editor.commit();
    }
    // father_name
    public final void setFatherName(final String fatherName) {
        editor.putString("father_name",fatherName);
        editor.commit();
    }
    // melli code
    public static String getMelliCode(){
        // Read from Hawk rather than from the preferences file, so clear() does not remove it.
        if (Hawk.contains("melli_code"))
            return Hawk.get("melli_code");
        else
            return null;
    }

    // phone_number
    public final void setPhoneNumber(final String phoneNumber) {
        editor.putString("phone_number",phoneNumber);
        editor.commit();
    }
    // mobile_number
    public final void setMobileNumber(final String mobileNumber) {
        editor.putString("mobile_number",mobileNumber);
        editor.commit();
    }
    // sh_sh
    public final void setShNumber(final String shNumber) {
        editor.putString("sh_sh",shNumber);
        editor.commit();
    }

    // email
    public final void setEmail(final String email) {
        editor.putString("email",email);
        editor.commit();
    }

    // image
    public final String getImage() {
        // Stored under "img", a key separate from the "imgUrl" written by setImageUrl.
        return prefs.getString("img", "0");
    }
    public final void setImage(final String image) {
        editor.putString("img",image);
        editor.commit();
    }

    // imgUrl
    public final void setImageUrl(final String imageUrl) {
        editor.putString("imgUrl",imageUrl);
        editor.commit();
    }

    // birthday
    public final void setBirthday(final String birthday) {
        editor.putString("birthday",birthday);
        editor.commit();
    }

    // Address
    public final void setAddress(final String address) {
        editor.putString("address",address);
        editor.commit();
    }

    // Status
    public final void setStatus(final String status) {
        editor.putString("status",status);
        editor.commit();
    }
    // personnelCode
    public final void setPersonnelCode(final String personnelCode) {
        editor.putString("personnel_code",personnelCode);
        editor.commit();
    }
    // accountNumber
    public final void setAccountNumber(final String accountNumber) {
        editor.putString("account_number",accountNumber);
        editor.commit();
    }
    // dateCreated
    public final void setDateCreated(final String dateCreated) {
        // The key is "date_create", which does not match the method name.
        editor.putString("date_create",dateCreated);
        editor.commit();
    }
    // dataRecruitment
    public final void setDateRecruitment(final String dateRecruitment) {
        editor.putString("date_recruitment",dateRecruitment);
        editor.commit();
    }
    // dateRetired
    public final void setDateRetired(final String dateRetired) {
        editor.putString("date_retired",dateRetired);
        editor.commit();
    }
    // idCec
    public final void setIdCec(final String idCec) {
        editor.putString("id_cec",idCec);
        editor.commit();
    }
    // idSet
    public final void setIdSet(final String idSet) {
        editor.putString("id_set",idSet);
        editor.commit();
    }
    // idRt
    public final void setIdRt(final String idRt) {
        editor.putString("id_rt",idRt);
        editor.commit();
    }
    // idGt
    public final void setIdGt(final String idGt) {
        editor.putString("id_gt",idGt);
        editor.commit();
    }
    // idMs
    public final void setIdMs(final String idMs) {
        editor.putString("id_ms",idMs);
        editor.commit();
    }
    // id gender
    public final String getIdGender(){
        // Returns "0" when no gender id is stored.
        return prefs.getString("id_gender", "0");
    }
    public final void setIdGender(final String idGender) {
        editor.putString("id_gender",idGender);
        editor.commit();
    }
    // idLocation
    public final void setIdLocation(final String idLocation) {
        editor.putString("id_location",idLocation);
        editor.commit();
    }
    // idLocationWork
    public final void setIdLocationWork(final String idLocationWork) {
        editor.putString("id_location_work",idLocationWork);
        editor.commit();
    }
    // idBranch
    public final void setIdBranch(final String idBranch) {
        editor.putString("id_branch",idBranch);
        editor.commit();
    }
    // idBranchHoghogh
    public final void setIdBranchHoghogh(final String idBranchHoghogh) {
        editor.putString("id_branch_hoghogh",idBranchHoghogh);
        editor.commit();
    }
    // employeeMedicalStatus
    public final void setEmployeeMedicalStatus(final String employeeMedicalStatus) {
        editor.putString("employee_medical_status",employeeMedicalStatus);
        editor.commit();
    }
    //permission
    public final void setPermission(final String permission) {
        editor.putString("permission",permission);
        editor.commit();
    }
    // hint status
    public final void markHintSeen() {
        // Stores true under "hintstatus". This class has no reader for it, and only clear()
        // removes it.
        editor.putBoolean("hintstatus",true);
        editor.commit();
    }

}
