/*
 * Shared base for models read from a cursor; it keeps the row id taken from the _ID column.
 */
package com.selnofen.model;

import android.provider.BaseColumns;

public class BaseModel
{
    public static final String ID = BaseColumns._ID;
    long rowId;

    public long getRowId()
    {
        return rowId;
    }
}
