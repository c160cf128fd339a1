/*
 * Reads one named column of the cursor's current row; getColumnIndexOrThrow makes an absent column
 * throw IllegalArgumentException instead of reading index -1.
 */
package com.selnofen.database;

import android.database.Cursor;

public final class CursorReader {
    public static int readInt(Cursor cs, String colName) {
        return cs.getInt(cs.getColumnIndexOrThrow(colName));
    }

    public static long readLong(Cursor cs, String colName) {
        return cs.getLong(cs.getColumnIndexOrThrow(colName));
    }

    public static String readString(Cursor cs, String colName) {
        return cs.getString(cs.getColumnIndexOrThrow(colName));
    }

    public static double readDouble(Cursor cs, String colName) {
        return cs.getDouble(cs.getColumnIndexOrThrow(colName));
    }
}
