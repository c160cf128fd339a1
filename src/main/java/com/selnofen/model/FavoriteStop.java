/*
 * A favorite row enriched with a StopInfo. getName, getStreet and getServices read from that
 * StopInfo, so setStopInfo must be called before them.
 */
package com.selnofen.model;

import android.database.Cursor;

import rx.functions.Func1;

public class FavoriteStop extends FavoriteInfo implements Stop.StopEnrichable
{
    public static final Func1<Cursor, FavoriteStop> MAPPER = new Func1<Cursor, FavoriteStop>()
    {
        @Override
        public FavoriteStop call(Cursor cursor)
        {
            return readStop(cursor);
        }
    };
    
    StopInfo stopInfo;

    public static FavoriteStop readStop(Cursor cursor)
    {
        FavoriteStop stop = new FavoriteStop();
        populate(cursor, stop);
        return stop;
    }

    /**
     * The cast requires the attached StopInfo to be a Stop; any other StopInfo throws
     * ClassCastException.
     */
    public String getServices() {
        return ((Stop)stopInfo).getServices();
    }

    @Override
    public void setStopInfo(StopInfo stopInfo)
    {
        this.stopInfo = stopInfo;
        // The code from the row wins, and the stop's code is used only when the row had none.
        if(this.code == null && stopInfo != null) {
            this.code = stopInfo.getCode();
        }
    }

    @Override
    public String getName()
    {
        return stopInfo.getName();
    }

    @Override
    public String getStreet()
    {
        return stopInfo.getStreet();
    }
}
