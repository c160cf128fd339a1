package com.selnofen.model;

import h.a.d.v.c;

import java.util.List;

/**
 * Arrival payload for one stop code. ArrivalData reads only services.get(0).
 */
public class BusArrival
{
    @c(value = "BusStopCode", alternate = "busStopId")
    public String busStopId;
    @c(value = "Services", alternate = "services")
    public List<Service> services;
}
