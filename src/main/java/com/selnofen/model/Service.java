package com.selnofen.model;

import h.a.d.v.c;

import java.io.Serializable;

public class Service implements Serializable
{
    @c(value = "ServiceNo", alternate = "serviceNo")
    public String serviceNo;
    @c(value = "Operator", alternate = "operator")
    public String operator;
    @c(value = "NextBus", alternate = "nextBus")
    public BusInfo nextBus;
    /**
     * The second estimate. ArrivalData shows it as the subsequent bus.
     */
    @c(value = "NextBus2", alternate = "subsequentBus")
    public BusInfo nextBus2;
}
