/*
 * One viewed-stop entry in the stop_history table. QUERY lists entries newest first by timestamp,
 * and Builder assembles the values for a new row.
 */
package com.selnofen.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnofen.database.CursorReader;

public class HistoryInfo extends BaseModel
{
    public static final String TABLE = "stop_history";
    public static final String STOP_CODE = "stop_code";
    public static final String TS = "ts";
    public static final String QUERY = "select * from " + TABLE + " order by " + TS + " desc";

    long timestamp;
    String stopCode;

    /**
     * Reads only the stop code and timestamp of the current row; the row id is not read, so
     * getRowId returns 0 for these objects.
     */
    protected static void populate(Cursor cursor, HistoryInfo historyInfo)
    {
        historyInfo.stopCode = CursorReader.readString(cursor, STOP_CODE);
        historyInfo.timestamp = CursorReader.readLong(cursor, TS);
    }
    
    public static class Builder
    {
        private final ContentValues values = new ContentValues();

        public ContentValues build()
        {
            return values;
        }

        public Builder withStopCode(String stopCode)
        {
            values.put(STOP_CODE, stopCode);
            return this;
        }

        public Builder withTimestamp(long timestamp)
        {
            values.put(TS, timestamp);
            return this;
        }
    }

    public String getCode()
    {
        return stopCode;
    }
}
