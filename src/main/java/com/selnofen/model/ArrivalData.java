/*
 * Turns a decoded arrival reply into display strings for the next two buses of its first service,
 * or stores an error message instead. The first constructor builds all six strings at once from
 * the BusInfo objects, turning each estimated time into whole minutes from now. The second
 * constructor only keeps the error and marks the data unavailable. Missing buses or fields become
 * the placeholder constants, and the getters return the stored values.
 */
package com.selnofen.model;

import android.util.Log;

import com.selnofen.arrival.ArrivalResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ArrivalData implements ArrivalResponse
{
    /**
     * Placeholders for values the reply lacks: minutes use X, while load and feature use an empty
     * string.
     */
    public static final String MINS_NOT_AVAILABLE = "X";
    public static final String LOAD_NOT_AVAILABLE = "";
    public static final String WAB_NOT_AVAILABLE = "";
    private long fetchedAt;
    private boolean available = false;
    private String nextMins, nextFeature, nextLoad;
    private String subsequentMins, subsequentFeature, subsequentLoad;
    private String errorMessage;
    
    public ArrivalData(BusArrival arrival, long fetchedAt)
    {
        this.fetchedAt = fetchedAt;
        available = true;
        
        // An empty service list still counts as available, with every value set to a placeholder.
        if(arrival == null || arrival.services.size() <= 0) {
            nextMins = MINS_NOT_AVAILABLE;
            nextFeature = WAB_NOT_AVAILABLE;
            nextLoad = LOAD_NOT_AVAILABLE;
            subsequentMins = MINS_NOT_AVAILABLE;
            subsequentFeature = WAB_NOT_AVAILABLE;
            subsequentLoad = LOAD_NOT_AVAILABLE;
        }
        else {
            available = true;
            // One formatter serves both buses; its Z pattern reads the zone after the seconds, as
            // in +0800.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            // Only the first service in the list is read; the others are ignored.
            Service one = arrival.services.get(0);
            BusInfo bus = one.nextBus;
    
            nextMins = minutesUntil(bus, format);
            nextFeature = featureOf(bus);
            nextLoad = loadOf(bus);
    
            bus = one.nextBus2;
            subsequentMins = minutesUntil(bus, format);
            subsequentFeature = featureOf(bus);
            subsequentLoad = loadOf(bus);
        }
    }
    
    /**
     * On this path the six value strings stay null, so callers check isAvailable before reading
     * them.
     */
    public ArrivalData(String errorMessage, long fetchedAt)
    {
        this.fetchedAt = fetchedAt;
        available = false;
        this.errorMessage = errorMessage;
    }
    
    private String loadOf(BusInfo bus)
    {
        return bus == null || bus.load == null ? LOAD_NOT_AVAILABLE : bus.load;
    }
    
    /**
     * Minutes are counted against the clock at the moment of the call, so the string is fixed at
     * construction and grows stale afterwards. Example: an arrival 150 s ahead gives 150000 /
     * 60000 = 2, so "2". A time already past is clamped to "0", and an unparsable time is logged
     * and gives X.
     */
    private String minutesUntil(BusInfo bus,
                                       SimpleDateFormat format)
    {
        if(bus == null)
            return MINS_NOT_AVAILABLE;
    
        try {
            Date arrival = format.parse(bus.estimatedArrival);
            long offset = System.currentTimeMillis();
            long ms = arrival.getTime() - offset;
            return String.valueOf((int)(Math.max(ms, 0) / (1000 * 60)));
        }
        catch(ParseException e) {
            Log.e("ArrivalData", "getMins: ", e);
        }
    
        return MINS_NOT_AVAILABLE;
    }
    
    /**
     * A null bus or a null feature gives the empty placeholder; otherwise the feature is kept in
     * lower case.
     */
    private String featureOf(BusInfo bus) {
         return bus == null || bus.feature == null ? WAB_NOT_AVAILABLE : bus.feature.toLowerCase();
    }
    
    @Override
    public boolean isAvailable()
    {
        return available;
    }
    
    @Override
    public String getNextMins()
    {
        return this.nextMins;
    }
    
    @Override
    public String getSubsequentMins()
    {
        return this.subsequentMins;
    }
    
    @Override
    public String getSubsequentFeature()
    {
        return subsequentFeature;
    }
    
    @Override
    public String getSubsequentLoad()
    {
        return subsequentLoad;
    }
    
    @Override
    public String getNextLoad()
    {
        return nextLoad;
    }
    
    @Override
    public String getNextFeature()
    {
        return nextFeature;
    }
    
    @Override
    public String getErrorMessage()
    {
        return errorMessage;
    }
    
    @Override
    public long getFetchedAt()
    {
        return fetchedAt;
    }
}
