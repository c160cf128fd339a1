/*
 * Retrofit interface mapping one GET request, with stop id and service number as path segments, to
 * an RxJava Observable of a BusArrival.
 */
package com.selnofen.dropbox;

import com.selnofen.model.BusArrival;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface BusArrivalService {
    @GET("/_ah/api/busatsg/v1/busarrival/{stopId}/{serviceNo}")
    Observable<BusArrival> getBusArrival(@Path("stopId") String stopId,
                                @Path("serviceNo") String serviceNo);

}
