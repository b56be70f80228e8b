/*
 * Lazily builds one Retrofit client on Url's delivery base URL, with an RxJava2 call adapter and a
 * Gson converter, and returns that same instance on every later call.
 */
package com.alteto.welfareassistant.models.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class DeliveryRetrofitSingleTone {
    private static Retrofit retrofit;

    private DeliveryRetrofitSingleTone() {
    }

    public static Retrofit getInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Url.getBaseUrlDelivery())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
