/*
 * Fetches arrival data for one stop and service as an Observable that turns errors into a result
 * item instead of an error signal. A successful fetch is wrapped with the time it took and logged
 * to analytics as a success. Any failure, after one retry, is logged as an error and turned into
 * an ArrivalData carrying a message. The work is subscribed on the IO scheduler.
 */
package com.selnofen.service;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.selnofen.BusatsgApp;
import com.selnofen.arrival.ArrivalResponse;
import com.selnofen.dropbox.BusApi;
import com.selnofen.model.ArrivalData;
import com.selnofen.model.BusArrival;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.HttpURLConnection;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import retrofit2.adapter.rxjava.HttpException;

public class ArrivalRepository {
    private BusApi busService;
    private FirebaseAnalytics analytics;

    public ArrivalRepository(BusApi busService, BusatsgApp busatsgApp) {
        this.busService = busService;
        this.analytics = FirebaseAnalytics.getInstance(busatsgApp.getApplicationContext());
    }

    /**
     * For stop 12345 and service 190 this yields 12345[190], the analytics value for the query.
     */
    private String formatKey(String stopCode, String serviceNo) {
        return new StringBuilder(stopCode).append("[").append(serviceNo).append("]").toString();
    }

    public Observable<ArrivalResponse> getArrivals(final String stopCode, final String serviceNo) {
        // Captured when getArrivals is called rather than at subscription, so elapsed times
        // include any delay before subscribing.
        final long startTime = SystemClock.elapsedRealtime();
        // retry(1L) resubscribes once after the first error, so a failure that gets past it means
        // two attempts failed.
        return busService.arrivals(stopCode, serviceNo)
                .retry(1L)
                .map(new Func1<BusArrival, ArrivalResponse>() {
                    @Override
                    public ArrivalResponse call(BusArrival arrival) {
                        // Milliseconds from the call to getArrivals until the response arrived;
                        // for example, 1200 minus 1000 gives 200.
                        long elapsed = SystemClock.elapsedRealtime() - startTime;
                        return new ArrivalData(arrival, elapsed);
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ArrivalResponse>() {
                    @Override
                    public void call(ArrivalResponse arrivalResponse) {
                        // This step comes before onErrorReturn, so only real fetches are logged as
                        // success and fallback items are not.
                        Bundle bundle = new Bundle();
                        bundle.putLong("t", arrivalResponse.getFetchedAt());
                        bundle.putString("r", "success");
                        bundle.putString("v", formatKey(stopCode, serviceNo));
                        analytics.logEvent("query", bundle);
                    }
                })
                .onErrorReturn(new Func1<Throwable, ArrivalResponse>() {
                    @Override
                    public ArrivalResponse call(Throwable throwable) {
                        long elapsed = SystemClock.elapsedRealtime() - startTime;
                        Log.e("RxService", "RxService onError: ", throwable);
                        Bundle bundle = new Bundle();
                        bundle.putString("r", "error");
                        bundle.putString("v", formatKey(stopCode, serviceNo));
                        analytics.logEvent("query", bundle);
                        // A 204 reply becomes a no-content message, and any other HTTP status is
                        // shown with its code, for example Error: 503; failures that are not HTTP
                        // errors get the unknown-error text.
                        if (throwable instanceof HttpException) {
                            int responseCode = ((HttpException) throwable).code();
                            if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                                return new ArrivalData("No content. Please try again", elapsed);
                            } else {
                                return new ArrivalData("Error: " + responseCode + ". Please try again", elapsed);
                            }
                        }
                        return new ArrivalData("Unknown error. Please try again", elapsed);

                    }
                });
    }
}
