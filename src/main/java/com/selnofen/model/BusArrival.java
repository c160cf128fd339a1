/*
 * Gson shape of an arrival reply for one stop; each field accepts either a capitalized or a
 * camel-case JSON key.
 */
package com.selnofen.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusArrival
{
    @SerializedName(value = "BusStopCode", alternate = "busStopId")
    public String busStopId;
    @SerializedName(value = "Services", alternate = "services")
    public List<Service> services;
}
