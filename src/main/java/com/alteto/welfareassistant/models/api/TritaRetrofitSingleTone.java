package com.alteto.welfareassistant.models.api;

import retrofit2.Retrofit;
import retrofit2.a.a.a_2;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class TritaRetrofitSingleTone {
    private static Retrofit retrofit;

    private TritaRetrofitSingleTone() {
    }

    public static Retrofit getInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Url.getBaseUrlTrita())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(a_2.a())
                    .build();
        }
        return retrofit;
    }
}
