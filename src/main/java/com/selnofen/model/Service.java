/*
 * Gson shape of one service in an arrival reply. ArrivalData reads only nextBus and nextBus2, and
 * the second bus is found under either NextBus2 or subsequentBus.
 */
package com.selnofen.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Service implements Serializable
{
    @SerializedName(value = "ServiceNo", alternate = "serviceNo")
    public String serviceNo;
    @SerializedName(value = "Operator", alternate = "operator")
    public String operator;
    @SerializedName(value = "NextBus", alternate = "nextBus")
    public BusInfo nextBus;
    @SerializedName(value = "NextBus2", alternate = "subsequentBus")
    public BusInfo nextBus2;
}
