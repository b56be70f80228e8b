/*
 * Exposes two disease recognizer network calls, creating a session and fetching its current
 * conversation, as RxJava Singles that the caller subscribes to. The constructor sets up the
 * services before either call can run. Both calls go through apiService, which comes from the
 * static ApiServiceCache.service field. Once the first instance has filled that field, every later
 * instance of this model shares the same service object.
 */
package com.alteto.welfareassistant.activity.DiseaseRecognizer;

import androidx.lifecycle.ViewModel;

import com.alteto.welfareassistant.network.ApiServiceCache;
import com.alteto.welfareassistant.network.ApiServiceProvider;
import com.alteto.welfareassistant.models.api.ApiService;
import com.alteto.welfareassistant.models.api.ArianaTtsRetrofitSingleTone;
import com.alteto.welfareassistant.models.api.TritaRetrofitSingleTone;
import com.alteto.welfareassistant.models.trita.diseaserecognizer.create.DiseaseRecognizerCreateResponse;
import com.alteto.welfareassistant.models.trita.diseaserecognizer.current.DiseaseRecognizerCurrentResponse;
import com.alteto.welfareassistant.models.trita.diseaserecognizer.sendrequest.DiseaseRecognizerCreateRequest;

import io.reactivex.Single;

public final class DiseaseRecognizerViewModel extends ViewModel {
    ApiService fallbackApiService;
    ApiService apiService;
    ApiService ttsService;

    public DiseaseRecognizerViewModel() {
        super();

        // Only the first instance builds the shared service from TritaRetrofitSingleTone. Later
        // instances reuse whatever the static cache already holds.
        if (ApiServiceCache.service == null)
            ApiServiceCache.service = TritaRetrofitSingleTone.getInstance().create(ApiService.class);
        apiService = ApiServiceCache.service;
        fallbackApiService = ApiServiceProvider.getApiService();
        ttsService = ArianaTtsRetrofitSingleTone.getInstance().create(ApiService.class);

    }

    public final Single<DiseaseRecognizerCreateResponse> createSession(DiseaseRecognizerCreateRequest request, String authKey) {
        return apiService.createSession(request, authKey);
    }

    public final Single<DiseaseRecognizerCurrentResponse> fetchCurrentConversation(String sessionId, String authKey) {
        return apiService.currentConversation(sessionId, authKey);
    }
}
