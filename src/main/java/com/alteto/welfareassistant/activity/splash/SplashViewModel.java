/*
 * Holds the ApiService returned by ApiServiceProvider.getApiService at construction in a private
 * field and exposes no methods.
 */
package com.alteto.welfareassistant.activity.splash;

import androidx.lifecycle.ViewModel;

import com.alteto.welfareassistant.models.api.ApiService;
import com.alteto.welfareassistant.network.ApiServiceProvider;

public final class SplashViewModel extends ViewModel {

    private ApiService apiService;


    public SplashViewModel() {

        this.apiService = ApiServiceProvider.getApiService();

    }

}
