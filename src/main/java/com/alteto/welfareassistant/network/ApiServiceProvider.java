/*
 * Builds the ApiService through BlueHornRetrofitSingleTone.getInstance().create on the first
 * getApiService call, then returns that same object.
 */
package com.alteto.welfareassistant.network;

import com.alteto.welfareassistant.models.api.ApiService;
import com.alteto.welfareassistant.models.api.BlueHornRetrofitSingleTone;

public final class ApiServiceProvider {
    private static ApiService service = null;

    public static ApiService getApiService() {
        if (service == null) {
            service = BlueHornRetrofitSingleTone.getInstance().create(ApiService.class);
        }
        return service;
    }
}
