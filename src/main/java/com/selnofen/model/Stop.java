/*
 * Model of one row in the stops table and the basic StopInfo implementation. populate fills every
 * column from the cursor's current row; fromCursor and ONE_MAPPER build one Stop per row.
 * StopEnrichable is the interface through which FavoriteStop and HistoryStop receive a stop's
 * details.
 */
package com.selnofen.model;

import android.database.Cursor;

import com.selnofen.database.CursorReader;

import rx.functions.Func1;

public class Stop extends BaseModel implements StopInfo
{
    public static final String TABLE = "stops";

    public static final String CODE = "code";
    public static final String NAME = "name";
    public static final String STREET = "street";
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    
    public static final String SERVICES = "services";

    /**
     * The table name is written out here, and it matches TABLE.
     */
    public static final String QUERY_BY_CODE = "SELECT * FROM stops WHERE code = ?";
    /**
     * Three placeholders, so the caller binds the pattern three times, and a row matches if any of
     * the three columns matches. No wildcards are added here, so any % has to be part of the bound
     * argument.
     */
    public static final String SEARCH = "select * from stops where "
            + CODE + " like ? or "
            + NAME + " like ? or "
            + STREET + " like ?";
    
    public static final Func1<Cursor, StopInfo> ONE_MAPPER = new Func1<Cursor, StopInfo>()
    {
        @Override
        public StopInfo call(Cursor cursor)
        {
            return fromCursor(cursor);
        }
    };
    
    double lat;
    double lng;
    String code;
    String name;
    String street;
    String services;

    /**
     * Protected so that StopLocation can fill its own instances; it does not move the cursor.
     */
    protected static void populate(Stop stop, Cursor cursor)
    {
        stop.rowId = CursorReader.readLong(cursor, ID);
        stop.code = CursorReader.readString(cursor, CODE);
        stop.lat = CursorReader.readDouble(cursor, LAT);
        stop.lng = CursorReader.readDouble(cursor, LNG);
        stop.name = CursorReader.readString(cursor, NAME);
        stop.street = CursorReader.readString(cursor, STREET);
        stop.services = CursorReader.readString(cursor, SERVICES);
    }
    
    public static Stop fromCursor(Cursor cursor)
    {
        Stop stop = new Stop();
        populate(stop, cursor);
        return stop;
    }

    /**
     * Lets a row that only knows a stop code take on a full StopInfo for its name and street.
     */
    public interface StopEnrichable extends StopInfo
    {
        void setStopInfo(final StopInfo stopInfo);
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public String getStreet()
    {
        return street;
    }

    public String getServices()
    {
        return services;
    }

    public double getLatitude()
    {
        return lat;
    }

    public double getLongitude()
    {
        return lng;
    }
}
