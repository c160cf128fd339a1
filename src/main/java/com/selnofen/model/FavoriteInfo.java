/*
 * Reads favorite entries from the bus_stops table into objects holding a code, an alias and a
 * favorite number, and writes them back through Builder's ContentValues. MAPPER lets an Rx
 * pipeline turn each cursor row into a FavoriteInfo, and QUERY lists rows in ascending favorite
 * order. populate is shared with subclasses so that they can fill themselves from the same
 * columns.
 */
package com.selnofen.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnofen.database.CursorReader;

import rx.functions.Func1;

public class FavoriteInfo extends BaseModel
{
    public static Func1<Cursor, FavoriteInfo> MAPPER = new Func1<Cursor, FavoriteInfo>()
    {
        @Override
        public FavoriteInfo call(Cursor cursor)
        {
            return fromCursor(cursor);
        }
    };
    public static final String TABLE = "bus_stops";
    public static final String ALIAS = "alias";
    public static final String CODE = "code";
    public static final String FAVORITE = "favorite";
    public static final String QUERY = "select * from " + TABLE + " order by " + FAVORITE;
    String alias;
    /**
     * -1 until a row is read; isFavorite treats 0 and any negative value as not favorite.
     */
    int favorite = -1;
    String code;

    /**
     * Reads the cursor's current row without moving it, so the caller positions the cursor first.
     */
    protected static void populate(Cursor cursor, FavoriteInfo stop)
    {
        stop.rowId = CursorReader.readLong(cursor, BaseModel.ID);
        stop.code = CursorReader.readString(cursor, CODE);
        stop.favorite = CursorReader.readInt(cursor, FAVORITE);
        stop.alias = CursorReader.readString(cursor, ALIAS);
    }

    public static FavoriteInfo fromCursor(Cursor cursor)
    {
        FavoriteInfo stop = new FavoriteInfo();
        populate(cursor, stop);
        return stop;
    }

    public String getCode()
    {
        return code;
    }

    public String getAlias()
    {
        return alias;
    }

    public boolean isFavorite()
    {
        return favorite > 0;
    }

    /**
     * Narrows the long row id to int; an id above Integer.MAX_VALUE would wrap.
     */
    public Integer getStopId()
    {
        return (int) rowId;
    }

    public Integer getFavoriteId()
    {
        return favorite;
    }

    public void setAlias(String alias)
    {
        this.alias = alias;
    }

    public void setFavorite(int favorite)
    {
        this.favorite = favorite;
    }

    /**
     * Each with call sets one key, and calling it again replaces that key. build returns the same
     * ContentValues instance, so later with calls also change an object already returned.
     */
    public static class Builder
    {
        private final ContentValues values = new ContentValues();

        public Builder withAlias(String alias)
        {
            this.values.put(FavoriteInfo.ALIAS, alias);
            return this;
        }

        public ContentValues build()
        {
            return values;
        }

        public Builder withCode(String code)
        {
            this.values.put(FavoriteInfo.CODE, code);
            return this;
        }

        public Builder withFavorite(int fav)
        {
            this.values.put(FAVORITE, fav);
            return this;
        }
    }
}
