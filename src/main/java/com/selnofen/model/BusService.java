/*
 * Maps one row of the bus_services table, looked up by service number through QUERY_BY_NO, to a
 * BusService that carries its row id and operator.
 */
package com.selnofen.model;

import android.database.Cursor;

import com.selnofen.database.CursorReader;

public class BusService extends BaseModel
{
    public static final String TABLE = "bus_services";
    
    public static final String NO = "no";
    public static final String TYPE = "type";
    public static final String ROUTES = "routes";
    public static final String OPERATOR = "operator";
    public static final String NAME = "name";
    
    public static final String QUERY_BY_NO = "select * from " + TABLE + " where " + NO + " = ?";

    String operator;

    public String getOperator()
    {
        return operator;
    }

    /**
     * Advances the cursor by one row itself, so the cursor must sit before the wanted row, and
     * null is returned when no row remains. Only the row id and operator are kept on the object.
     */
    public static BusService fromCursor(Cursor cursor)
    {
        if(cursor.moveToNext()) {
            BusService busService = new BusService();
            busService.rowId = CursorReader.readLong(cursor, ID);
            CursorReader.readString(cursor, NO);
            CursorReader.readInt(cursor, ROUTES);
            CursorReader.readString(cursor, TYPE);
            busService.operator = CursorReader.readString(cursor, OPERATOR);
            CursorReader.readString(cursor, NAME);
            return busService;
        }
        return null;
    }
}
