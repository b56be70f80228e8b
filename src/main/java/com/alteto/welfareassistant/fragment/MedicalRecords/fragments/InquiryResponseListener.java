/*
 * Handles a successful inquiry reply. It decrypts the response with the melli code, parses it as
 * JSON and, when flag is true, opens a dialog showing the user's name, the item title, the entered
 * count and the server's alert and condition texts. It reads numberEditText from the fragment, and
 * userPrefs, titleText and fontManager from the host MedicineDetailsActivity. A false flag or a
 * JSON error shows nothing.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Response;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.fragment.MedicalRecords.MedicineDetailsActivity;
import com.alteto.welfareassistant.utility.CryptoHelper;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.prefs.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

final class InquiryResponseListener implements Response.Listener
{
    final InquiryFragment fragment;
    InquiryResponseListener(InquiryFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response)
    {
        String decrypted = CryptoHelper.decrypt(UserPrefs.getMelliCode(), (String)response);
        try {
            JSONObject reply = new JSONObject(decrypted);
            // getBoolean throws JSONException when flag is missing or not a boolean, and the catch
            // below only prints the trace.
            boolean flag = reply.getBoolean("flag");
            if (flag) {
                String alertText = reply.getString("alert");
                // The key is read under the spelling condination; getString throws if either key
                // is absent, so no dialog appears.
                String conditionText = reply.getString("condination");
                MedicineDetailsActivity mainActivity = (MedicineDetailsActivity) fragment.getActivity();
                // The fragment may be detached by the time the reply arrives; a null activity ends
                // handling without a dialog.
                if (mainActivity == null)
                    return;
                String number = fragment.numberEditText.getText().toString();
                final Dialog dialogue = new Dialog(mainActivity);
        dialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogue.setContentView(R.layout.dialog_inquery_item_result);
        // The width is 90% of the screen width in pixels, truncated; on a 1080 px wide display
        // that is 972 px.
        final int dialogWidthPx = (int) ((double) mainActivity.getResources().getDisplayMetrics().widthPixels * 0.9);
        Window window = dialogue.getWindow();
        window.setLayout(dialogWidthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup viewGroup = dialogue.findViewById(R.id.layout_font_root);
        mainActivity.fontManager.applyFonts(viewGroup);
        TextView txtTitle = dialogue.findViewById(R.id.dialogInqueryItemResult_txtTitle);


        TextView txtName = dialogue.findViewById(R.id.dialogInqueryItemTypeTeeth_txtName);
        TextView txtItem = dialogue.findViewById(R.id.dialogInqueryItemTypeTeeth_txtItem);
        dialogue.findViewById(R.id.dialogInqueryItemTypeTeeth_txtTeeth);
        TextView txtResult = dialogue.findViewById(R.id.dialogInqueryItemTypeTeeth_txtResult);
        dialogue.findViewById(R.id.dialogInqueryItemTypeTeeth_txtCondination);
        TextView txtCount = dialogue.findViewById(R.id.dialogInqueryItemTypeTeeth_txtCount);
        dialogue.findViewById(R.id.dialogInqueryItemTypeTeeth_linTeeth);

        txtTitle.setText("پیغام ارسالی سیستم");
        txtName.setText("نام شما : " + mainActivity.userPrefs.getFirstName() + " " + mainActivity.userPrefs.getLastName());
        txtItem.setText("آیتم : " + mainActivity.titleText.getText().toString());
        txtCount.setText("تعداد : " + NumberFormatter.format(number));

        // org.json's getString returns the text null for a JSON null, so a null alert is left out.
        if (!alertText.equals("null")) {
            txtResult.setText(alertText);
            // The length is checked before trimming, and a condition of five characters or fewer
            // counts as absent; with an alert and a 6-character condition, the result is the
            // alert, a blank line, then the trimmed condition.
            if (conditionText.length() > 5)
                txtResult.append("\n\n");
        }
        if (conditionText.length() > 5)
            txtResult.append(conditionText.trim());


        dialogue.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
