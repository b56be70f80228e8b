/*
 * Holds the ApiService that DobinActivity calls directly through the package-visible apiService
 * field. The service is taken from ApiServiceProvider when the model is constructed.
 */
package com.alteto.welfareassistant.activity.Dobin;

import androidx.lifecycle.ViewModel;

import com.alteto.welfareassistant.network.ApiServiceProvider;
import com.alteto.welfareassistant.models.api.ApiService;

public final class DobinViewModel extends ViewModel {

    ApiService apiService;

    public DobinViewModel() {
        super();
        apiService = ApiServiceProvider.getApiService();
    }
}
