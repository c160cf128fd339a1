/*
 * Gson shape of one upcoming bus. All three fields stay raw strings; ArrivalData parses the
 * arrival time and fills in placeholders for missing feature and load.
 */
package com.selnofen.model;

import com.google.gson.annotations.SerializedName;

public class BusInfo
{
    @SerializedName(value = "Feature", alternate = "feature")
    public String feature;
    @SerializedName(value = "EstimatedArrival", alternate = "estimatedArrival")
    public String estimatedArrival;
    @SerializedName(value = "Load", alternate = "load")
    public String load;
}
