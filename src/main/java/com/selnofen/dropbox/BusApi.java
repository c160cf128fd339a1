/*
 * Wraps a Retrofit BusArrivalService that turns JSON replies into BusArrival objects with Gson and
 * returns them as RxJava Observables.
 */
package com.selnofen.dropbox;

import com.selnofen.model.BusArrival;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;

/**
 * Arrivals from the backend at the base URL in the system property busapi.url.
 */
public class BusApi {
    private final BusArrivalService service;

    public BusApi() {
        // The busapi.url property is read once, here, so it must be set before this instance is
        // built; Retrofit also requires the base URL to end with a slash.
        service = new Retrofit.Builder()
                .baseUrl(System.getProperty("busapi.url", "http://127.0.0.1:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(BusArrivalService.class);
    }

    public Observable<BusArrival> arrivals(String stopCode, String serviceNo) {
        return service.getBusArrival(stopCode, serviceNo);
    }
}
