/*
 * Names the bus_stops table and its column keys as constants for queries and content values; it
 * holds no data.
 */
package com.selnofen.model;

public class BusStop
{
    public static final String TABLE_NAME = "bus_stops";
    
    public static final String CODE = "code";
    public static final String ALIAS = "alias";
    public static final String FAVORITE = "favorite";
    public static final String ROAD_NAME = "road_name";
    public static final String DESCRIPTION = "description";
    public static final String SERVICE_LIST = "service_list";
}
