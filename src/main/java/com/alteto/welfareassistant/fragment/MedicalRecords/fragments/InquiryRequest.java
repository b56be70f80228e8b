/*
 * Builds the POST for an inquiry. Headers come from the fragment's AppUtils. The body is a JSON
 * object of bank, employee, item and count fields, encrypted with CryptoHelper and sent as text.
 * Volley calls getHeaders and getBody when it sends the request, so the fragment's fields and host
 * activity are read then, not at construction.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.alteto.welfareassistant.fragment.MedicalRecords.MedicineDetailsActivity;
import com.alteto.welfareassistant.utility.CryptoHelper;
import com.alteto.welfareassistant.prefs.UserPrefs;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class InquiryRequest extends StringRequest
{
    final InquiryFragment fragment;
    InquiryRequest(InquiryFragment fragment, String s, Response.Listener listener, Response.ErrorListener errorListener)
    {
        super(Method.POST, s, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        return fragment.appUtils.getHeaders();
    }

    @Override
    public byte[] getBody() throws AuthFailureError
    {
        // The values come from UserPrefs, the host's item field list and the count EditText; the
        // count is sent as typed, even when empty.
        Map map = new HashMap();
        map.put("bankID", fragment.userPrefs.getBankId());
        map.put("employeeID", fragment.userPrefs.getEmployeeId());
        // getItemFields() indices are 0 for item, 4 for group, 3 for melli code and 1 for alteto
        // code. The host must be MedicineDetailsActivity, and the list must hold at least five
        // entries.
        map.put("itemID", ((MedicineDetailsActivity) fragment.getActivity()).getItemFields().get(0));
        map.put("groupID", ((MedicineDetailsActivity) fragment.getActivity()).getItemFields().get(4));
        map.put("melli_code", ((MedicineDetailsActivity) fragment.getActivity()).getItemFields().get(3));
        map.put("alteto_code", ((MedicineDetailsActivity) fragment.getActivity()).getItemFields().get(1));
        // No tooth is asked for here; the count is the one typed in the fragment.
        map.put("teethNumber", "-");
        map.put("countNumber", fragment.numberEditText.getText().toString());
        String encrypt;
        try {
            // The JSON text is encrypted with UserPrefs.getMelliCode() as CryptoHelper's first
            // argument, the same value the response listener passes when it decrypts.
            encrypt = CryptoHelper.encrypt(UserPrefs.getMelliCode(), new JSONObject(map).toString());
        } catch (GeneralSecurityException e1) {
            e1.printStackTrace();
            encrypt = null;
        }
        return encrypt.getBytes();
    }

    @Override
    public String getBodyContentType()
    {
        // This replaces StringRequest's default form content type, since the body is the encrypted
        // string and not form fields.
        return "application/text";
    }
}
