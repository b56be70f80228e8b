/*
 * Builds the medical records menu: five image cards, each of which opens its own records screen,
 * with fonts applied to the whole layout. The layout is inflated and wired only on the first
 * onCreateView call and is reused afterward, so images and listeners are set once per fragment
 * instance. During that first setup a stored flag is decrypted. When it reads "-", the user is
 * sent to UpdateDataActivity and this fragment is popped from the back stack.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.UpdateData.UpdateDataActivity;
import com.alteto.welfareassistant.prefs.ValuePrefs;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.scottyab.aescrypt.AESCrypt;

import org.aviran.cookiebar2.CookieBar;

import java.security.GeneralSecurityException;
import java.util.Objects;

public final class MedicalRecordsFragment
        extends Fragment {

    /**
     * Cached inflated layout. When it is non-null, setup has already run and onCreateView simply
     * returns it.
     */
    private View rootView;


    /**
     * Taken from the inflated view and used as the source context of every Intent the card
     * handlers build.
     */
    private Context context;


    private SimpleDraweeView medicineImage;
    private View medicineCard;

    private SimpleDraweeView prescriptionImage;
    private View prescriptionCard;

    private SimpleDraweeView doctorsImage;
    private View doctorsCard;

    private SimpleDraweeView servicesImage;
    private View servicesCard;

    private SimpleDraweeView documentsImage;
    private View documentsCard;

    private FontApplier fontApplier;

    private AppUtils appUtils;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Guards against a second inflation and a second set of listeners when onCreateView runs
        // again for the same fragment instance.
        if (rootView == null) {

            // Inflating XML layout and storing it to the temporary container
            rootView = layoutInflater.inflate(R.layout.activity_medical_records, container, false);
            // Assigning a reference to the context
            context = rootView.getContext();

            fontApplier = new FontApplier(context);
            ViewGroup rootLayout = rootView.findViewById(R.id.layout_Root_font);
            fontApplier.applyFonts(rootLayout);

            appUtils = new AppUtils(context);

            medicineCard = rootView.findViewById(R.id.cv_medical_records_medicine);
            prescriptionCard = rootView.findViewById(R.id.cv_medical_records_prescription);
            doctorsCard = rootView.findViewById(R.id.cv_medical_records_doctors);
            servicesCard = rootView.findViewById(R.id.cv_medical_records_services);
            documentsCard = rootView.findViewById(R.id.cv_medical_records_documents);

            prescriptionImage = rootView.findViewById(R.id.sdv_medical_records_prescription);
            servicesImage = rootView.findViewById(R.id.sdv_medical_records_services);
            doctorsImage = rootView.findViewById(R.id.sdv_medical_records_doctors);
            medicineImage = rootView.findViewById(R.id.sdv_medical_records_medicine);
            documentsImage = rootView.findViewById(R.id.sdv_medical_records_documents);

            // Each image comes from a bundled mipmap resource through a Fresco resource URI.
            // CENTER_CROP fills the card and trims whatever overflows.
            prescriptionImage.setImageURI(UriUtil.getUriForResourceId(R.mipmap.prescription));
            prescriptionImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            servicesImage.setImageURI(UriUtil.getUriForResourceId(R.mipmap.services));
            servicesImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            doctorsImage.setImageURI(UriUtil.getUriForResourceId(R.mipmap.doctors));
            doctorsImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            medicineImage.setImageURI(UriUtil.getUriForResourceId(R.mipmap.medicine));
            medicineImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            documentsImage.setImageURI(UriUtil.getUriForResourceId(R.mipmap.documents));
            documentsImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Click event listeners
            medicineCard.setOnClickListener(view -> openMedicine(view));
            prescriptionCard.setOnClickListener(view -> openPrescriptions(view));
            doctorsCard.setOnClickListener(view -> openDoctors(view));
            servicesCard.setOnClickListener(view -> openServices(view));
            documentsCard.setOnClickListener(view -> openAggregation(view));



            //Checking First update...
            ValuePrefs valuePrefs = new ValuePrefs(context);
            String firstUpdate = null;
            try {
                // The flag is stored encrypted. Decrypting it with the fixed key gives the plain
                // marker that is compared below.
                firstUpdate = AESCrypt.decrypt("AES_PASSWORD_PLACEHOLDER", valuePrefs.getFirstUpdateFlag());
            } catch (GeneralSecurityException e1) {
                e1.printStackTrace();
                firstUpdate = "";
            }
            // A decryption failure is logged and leaves firstUpdate empty, so no redirect
            // happens.
            Objects.requireNonNull(firstUpdate);
            // The marker "-" triggers the update redirect. Any other value, including the empty
            // string left by a failed decrypt, keeps the menu in place.
            if (firstUpdate.equals("-")) {
                Intent i = new Intent(this.context, UpdateDataActivity.class);
                // The "activity" extra tells UpdateDataActivity which screen sent the user.
                i.putExtra("activity", "Medical");
                startActivity(i);
                (Objects.requireNonNull(getFragmentManager())).popBackStack();
                // Shows a CookieBar notice on the host activity, using the alert_info color,
                // alongside the redirect.
                CookieBar.build(getActivity()).b().c().a(3500).a("لطفا سیستم را به روز رسانی نمائید.").a(R.color.alert_info).d();
            }

        }

        return rootView;
    }


    // Event listener method for "card_medical_records_medicine"
    private void openMedicine(View view) {
        // Medicine and services both open MedicineActivity. The page_type extra, "medicine" here
        // and "services" in openServices, is the only difference between the two launches.
        Intent i = new Intent(context, MedicineActivity.class);
        i.putExtra("page_type", "medicine");
        startActivity(i);
    }

    // Event listener method for "card_medical_records_prescription"
    private void openPrescriptions(View view) {
        Intent i = new Intent(context, PrescriptionListsActivity.class);
        // This menu always sends the literal "no" as id_doctor to the prescription list.
        i.putExtra("id_doctor", "no");
        startActivity(i);
    }

    // Event listener method for "card_medical_records_doctors"
    private void openDoctors(View view) {
        // Opens the doctor list with no extras.
        startActivity(new Intent(context, DrListsActivity.class));
    }

    // Event listener method for "card_medical_records_services"
    private void openServices(View view) {
        Intent i = new Intent(context, MedicineActivity.class);
        i.putExtra("page_type", "services");
        startActivity(i);
    }


    // Event listener method for "card_medical_records_documents"
    private void openAggregation(View view) {
        // The documents card launches AggregationActivity with no extras.
        startActivity(new Intent(context, AggregationActivity.class));

    }
}
