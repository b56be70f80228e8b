/*
 * Hands the delivery screens the prescription-list request as an RxJava Single, building the
 * shared ApiService from the DeliveryRetrofitSingleTone instance the first time and reusing the
 * copy held in ApiServiceStore after that.
 */
package com.alteto.welfareassistant.fragment.Delivery;

import androidx.lifecycle.ViewModel;

import com.alteto.welfareassistant.network.ApiServiceStore;
import com.alteto.welfareassistant.models.api.ApiService;
import com.alteto.welfareassistant.models.api.DeliveryRetrofitSingleTone;
import com.alteto.welfareassistant.models.prescriptionlist.PrescriptionListResponse;

import io.reactivex.Single;

public final class DeliveryViewModel extends ViewModel {

    ApiService apiService;

    public DeliveryViewModel() {
        // Only the first view model finds the static slot empty and creates the service. Later
        // instances read the stored one, so all of them share a single ApiService.
        if (ApiServiceStore.service == null) {
            ApiServiceStore.service = DeliveryRetrofitSingleTone.getInstance().create(ApiService.class);
        }

        this.apiService = ApiServiceStore.service;
    }

    //get Prescription List
    public final Single<PrescriptionListResponse> getPrescriptionList(final String aggregationID) {
        // Forwards the aggregation id unchanged and returns whatever Single the service produces.
        return apiService.getPrescriptionList(aggregationID);
    }

}
