package com.alteto.welfareassistant.activity.splash;

import androidx.lifecycle.q;

import com.alteto.welfareassistant.models.api.ApiService;
import com.alteto.welfareassistant.network.ApiServiceProvider;

/**
 * Holds an ApiService fetched once from ApiServiceProvider at construction.
 */
public final class SplashViewModel extends q {

    private ApiService apiService;


    public SplashViewModel() {

        this.apiService = ApiServiceProvider.getApiService();

    }

}
