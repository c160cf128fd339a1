/*
 * Exposes the bus_stops and bus_infos tables through content URIs under the com.selnofen
 * authority. Each entry point first maps the URI to an integer code with one shared UriMatcher.
 * Plain list and id URIs go through buildQuery into a QueryBuilder, while the lookup, reorder and
 * favorite codes are handled inline. All reads and writes use the DatabaseHelper created in
 * onCreate, so onCreate must run first. Writes notify the content resolver, and query cursors are
 * registered on their URI so they learn of those changes.
 */
package com.selnofen.persistence.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.selnofen.ui.QueryBuilder;

import java.util.Arrays;

public class BusAppProvider extends ContentProvider {
    /**
     * Checked once when the class loads, so a later change to the log level has no effect until
     * the process restarts.
     */
    private static final boolean loggable = Log.isLoggable("BusAppProvider", Log.VERBOSE);
    private static final UriMatcher URI_MATCHER = buildUriMatcher();
    private DatabaseHelper dbHelper;

    private QueryBuilder buildQuery(Uri uri) {
        QueryBuilder queryBuilder = new QueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case 100:
                queryBuilder.table("bus_stops");
                return queryBuilder;
            case 101:
                queryBuilder.table("bus_stops");
                queryBuilder.where("_id=?", uri.getPathSegments().get(1));
                return queryBuilder;
            case 200:
                queryBuilder.table("bus_infos");
                return queryBuilder;
            case 201:
                queryBuilder.table("bus_infos");
                queryBuilder.where("_id=?", uri.getPathSegments().get(1));
                return queryBuilder;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    private static UriMatcher buildUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.selnofen", "bus_stops", 100);
        uriMatcher.addURI("com.selnofen", "bus_stops/lookup/*", 102);
        uriMatcher.addURI("com.selnofen", "bus_stops/reorder/*/*", 103);
        uriMatcher.addURI("com.selnofen", "bus_stops/favorite", 104);
        uriMatcher.addURI("com.selnofen", "bus_stops/*", 101);
        uriMatcher.addURI("com.selnofen", "bus_infos", 200);
        uriMatcher.addURI("com.selnofen", "bus_infos/*", 201);
        uriMatcher.addURI("com.selnofen", "bus_infos/lookup/*", 202);
        return uriMatcher;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Returns directory MIME types for the list codes and item types for the single-id and lookup
     * codes; any other code, including reorder and favorite, throws.
     */
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case 100:
                return "vnd.android.cursor.dir/vnd.selnofen.busstop";
            case 101:
            case 102:
                return "vnd.android.cursor.item/vnd.selnofen.busstop";
            case 200:
                return "vnd.android.cursor.dir/vnd.selnofen.busservice";
            case 201:
            case 202:
                return "vnd.android.cursor.item/vnd.selnofen.busservice";
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        if (loggable) {
            Log.v("BusAppProvider", "insert(uri=" + uri + ", values=" + contentValues.toString() + ")");
        }
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case 100:
                long id = writableDatabase.insertOrThrow("bus_stops", null, contentValues);
                getContext().getContentResolver().notifyChange(uri, null);
                return ProviderContract.BusStopsColumns.buildUri(id);
            case 200:
                return null;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.d("BusAppProvider", "query(uri=" + uri + ", proj=" + Arrays.toString(projection) + ")" + "s: " + selection);
        if (loggable) {
            Log.v("BusAppProvider", "query(uri=" + uri + ", proj=" + Arrays.toString(projection) + ")");
        }
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        QueryBuilder queryBuilder;
        switch (URI_MATCHER.match(uri)) {
            case 102:
                queryBuilder = new QueryBuilder();
                queryBuilder.table("bus_stops");
                queryBuilder.where("code=?", uri.getPathSegments().get(2));
                break;
            case 202:
                queryBuilder = new QueryBuilder();
                queryBuilder.table("bus_infos");
                queryBuilder.where("svc_no=?", uri.getPathSegments().get(2));
                break;
            default:
                queryBuilder = buildQuery(uri);
                break;
        }
        // The caller's selection and arguments are passed to the same builder after the URI's own
        // condition.
        queryBuilder.where(selection, selectionArgs);
        if (loggable) {
            Log.v("BusAppProvider", queryBuilder.toString());
        }
        Cursor cursor = queryBuilder.query(readableDatabase, projection, sortOrder);
        // Ties the cursor to the request URI, so a notifyChange on that URI tells the cursor's
        // observers to reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * The reorder and favorite codes write bus_stops directly and notify the whole list URI, since
     * they can change many rows; other codes go through buildQuery and notify the request URI.
     */
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int update;
        if (loggable) {
            Log.v("BusAppProvider", "update(uri=" + uri + ", values=" + contentValues.toString() + ", selection: " + selection + ",Args: " + Arrays.toString(selectionArgs) + ")");
        }
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        Uri notifyUri = uri;
        switch (URI_MATCHER.match(uri)) {
            case 103:
                // Segments 2 and 3 of bus_stops/reorder/from/to are the old and new favorite
                // positions; a non-numeric segment throws NumberFormatException before the
                // transaction starts.
                int from = Integer.parseInt(uri.getPathSegments().get(2));
                int to = Integer.parseInt(uri.getPathSegments().get(3));
                writableDatabase.beginTransaction();
                try {
                    Object[] bindArgs = new Integer[] {from, to};
                    // Closes the gap and opens a slot. Moving 2 to 5 shifts favorites 3, 4 and 5
                    // down to 2, 3 and 4, and moving 5 to 2 shifts 2, 3 and 4 up to 3, 4 and 5.
                    // The caller's update then writes the moved row, and both statements commit
                    // together or not at all.
                    writableDatabase.execSQL("UPDATE " + "bus_stops" + " SET " + (from < to ? "favorite=favorite-1 WHERE favorite>? AND favorite<=?" : "favorite=favorite+1 WHERE favorite<? AND favorite>=?"), bindArgs);
                    update = writableDatabase.update("bus_stops", contentValues, selection, selectionArgs);

                    writableDatabase.setTransactionSuccessful();
                    notifyUri = ProviderContract.BusStopsColumns.CONTENT_URI;
                    // A break inside try still runs the finally block, so the transaction ends
                    // before control leaves the switch.
                    break;
                } finally {
                    writableDatabase.endTransaction();
                }
            case 104:
                // When the caller gives no favorite value, the row is placed after the current
                // highest one: a maximum of 3 gives 4.
                if (contentValues.getAsInteger("favorite") == null) {
                    int nextFavorite;
                    Cursor cursor = writableDatabase.rawQuery("SELECT MAX(FAVORITE) FROM bus_stops", null);
                    if (cursor.moveToFirst()) {
                        nextFavorite = cursor.getInt(0) + 1;
                    } else {
                        nextFavorite = 1;
                    }
                    cursor.close();
                    contentValues.put("favorite", nextFavorite);
                }
                Log.d("BusAppProvider", "update favorite(values=" + contentValues.toString() + ", selection: " + selection + ",Args: " + Arrays.toString(selectionArgs) + ")");
                update = writableDatabase.update("bus_stops", contentValues, selection, selectionArgs);
                notifyUri = ProviderContract.BusStopsColumns.CONTENT_URI;
                break;
            default:
                // Id URIs add their _id condition, and the caller's selection is passed after it.
                QueryBuilder queryBuilder = buildQuery(uri);
                queryBuilder.where(selection, selectionArgs);
                update = queryBuilder.update(writableDatabase, contentValues);
                break;
        }
        // Reached only after a successful write; an exception from any branch skips the
        // notification.
        getContext().getContentResolver().notifyChange(notifyUri, null);
        return update;
    }
}
