/*
 * Builds the server and image URLs the app calls, and reads a JSON reply to tell whether it
 * reports an authorisation failure. The upload and address URLs are appended to getBaseUrl, while
 * the prescription and profile image URLs join a bank ID and a filename under fixed portal paths.
 */
package com.alteto.welfareassistant.utility;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiUrls
{

    public static String getImageUploadUrl()
    {
        return getBaseUrl() + "v1/request/image";
    }

    public static String getAddressListUrl()
    {
        return getBaseUrl() + "v1/request/list-address";
    }

    public static String getPrescriptionImageUrl(String bankId, String filename)
    {
        return "https://portal.example/images/prescription/" + bankId + "/" + filename;
    }

    public static String getProfileImageUrl(String bankId, String filename)
    {
        return "https://portal.example/images/profile/" + bankId + "/" + filename;
    }

    /**
     * Returns false only when the JSON has success false and code 401. A success of true, another
     * code, a missing key or malformed text all give true, and parse errors are only logged.
     */
    public static boolean isSuccessResponse(String jsonString)
    {
        try
        {
            JSONObject json = new JSONObject(jsonString);
            if (!json.getBoolean("success") && json.getInt("code") == 401)
            {
                return false;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return true;
    }

    public static String getBaseUrl()
    {
        return "http://orders.example/api/";
    }
}
