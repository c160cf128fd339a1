/*
 * A history entry enriched with a StopInfo. getName and getStreet delegate to it, so setStopInfo
 * must be called first; unlike FavoriteStop, the code is never copied from the stop.
 */
package com.selnofen.model;

import android.database.Cursor;

import rx.functions.Func1;

public class HistoryStop extends HistoryInfo implements Stop.StopEnrichable
{
    public static Func1<Cursor, HistoryStop> MAPPER = new Func1<Cursor, HistoryStop>()
    {
        @Override
        public HistoryStop call(Cursor cursor)
        {
            return fromCursor(cursor);
        }
    };

    private StopInfo stopInfo;

    public static HistoryStop fromCursor(Cursor cursor)
    {
        HistoryStop stop = new HistoryStop();
        populate(cursor, stop);
        return stop;
    }

    @Override
    public String getName()
    {
        return stopInfo.getName();
    }

    @Override
    public void setStopInfo(StopInfo stopInfo)
    {
        this.stopInfo = stopInfo;
    }

    @Override
    public String getStreet()
    {
        return stopInfo.getStreet();
    }
}
