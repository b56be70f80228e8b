/*
 * A Volley POST request that fetches the employee list for the EmployeeSelector that created it,
 * reading that selector's auth headers, preferences and loading dialog. The body is a JSON object
 * holding only the bank ID, encrypted with the user's melli code and sent as plain text.
 */
package com.alteto.welfareassistant.utility;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.alteto.welfareassistant.prefs.UserPrefs;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class EmployeeListRequest extends StringRequest
{
    final EmployeeSelector selector;
    EmployeeListRequest(EmployeeSelector selector, String url,  Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.selector = selector;
    }

    @Override
    public final Map<String, String> getHeaders()
    {
        // Headers come from the selector's AppUtils, so this request carries the same auth headers
        // as the selector's other calls.
        return this.selector.authHeaders.getHeaders();
    }

    @Override
    public final byte[] getBody() throws AuthFailureError
    {
        // For bank ID 42 the plaintext before encryption is {"bankID":"42"}.
        Map<String, String> map = new HashMap<>();
        map.put("bankID", this.selector.prefs.getBankId());
        String body;
        try
        {
            body = CryptoHelper.encrypt(UserPrefs.getMelliCode(), (new JSONObject(map)).toString());
        } catch (GeneralSecurityException e)
        {
            e.printStackTrace();
            try
            {
                this.selector.loadingDialog.cancel();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            body = null;
        }

        return body.getBytes();
    }

    @Override
    public final String getBodyContentType()
    {
        return "application/text";
    }
}
