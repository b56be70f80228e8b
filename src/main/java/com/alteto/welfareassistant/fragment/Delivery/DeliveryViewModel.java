package com.alteto.welfareassistant.fragment.Delivery;

import androidx.lifecycle.q;

import com.alteto.welfareassistant.network.ApiServiceStore;
import com.alteto.welfareassistant.models.api.ApiService;
import com.alteto.welfareassistant.models.api.DeliveryRetrofitSingleTone;
import com.alteto.welfareassistant.models.prescriptionlist.PrescriptionListResponse;

import io.reactivex.k;

public final class DeliveryViewModel extends q {

    ApiService apiService;

    public DeliveryViewModel() {
        // The ApiService is built on first use and cached in ApiServiceStore.service. Later view
        // models reuse it instead of creating another.
        if (ApiServiceStore.service == null) {
            ApiServiceStore.service = DeliveryRetrofitSingleTone.getInstance().a(ApiService.class);
        }

        this.apiService = ApiServiceStore.service;
    }

    //get Prescription List
    public final k<PrescriptionListResponse> getPrescriptionList(final String aggregationID) {
        return apiService.getPrescriptionList(aggregationID);
    }

}
