package com.selnofen.persistence.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class ProviderContract {
    public static final Uri AUTHORITY_URI = Uri.parse("content://com.selnofen");

    public static class BusStopsColumns implements BaseColumns {
        public static final Uri CONTENT_URI = AUTHORITY_URI.buildUpon().appendPath("bus_stops").build();

        public static Uri buildUri(long id) {
            return CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
        }
    }
}
