package com.selnofen.model;

import h.a.d.v.c;

/**
 * One bus estimate. ArrivalData parses estimatedArrival with the pattern yyyy-MM-dd'T'HH:mm:ssZ.
 */
public class BusInfo
{
    @c(value = "Feature", alternate = "feature")
    public String feature;
    @c(value = "EstimatedArrival", alternate = "estimatedArrival")
    public String estimatedArrival;
    @c(value = "Load", alternate = "load")
    public String load;
}
