package com.selnofen.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.util.Log;

import com.selnofen.model.BusService;
import com.selnofen.model.FavoriteInfo;
import com.selnofen.model.FavoriteStop;
import com.selnofen.model.HistoryInfo;
import com.selnofen.model.HistoryStop;
import com.selnofen.model.Stop;
import com.selnofen.model.Stop.StopEnrichable;
import com.selnofen.model.StopInfo;
import com.selnofen.model.StopLocation;
import com.selnofen.service.ErrorActions;
import com.squareup.sqlbrite.BriteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class AppDatabase {

    // stop and bus service data
    BriteDatabase staticDb;

    // favorites and history
    BriteDatabase userDb;

    public AppDatabase(BriteDatabase staticDb, BriteDatabase userDb) {
        this.staticDb = staticDb;
        this.userDb = userDb;
    }

    /**
     * Builds the "?" list for a SQL IN clause; for len 3 it returns "?,?,?", and 2*len-1 is that
     * exact length. A count below 1 throws because "in ()" is not valid SQL.
     */
    private String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    /**
     * Fills each item with its row from the stops table and changes the given list in place. Items
     * whose code has no stop are removed. The order of the rest is kept, and the same list object
     * is returned.
     */
    private List<? extends StopInfo> enrichStops(List<? extends StopEnrichable> list) {
        // An empty list returns early, so makePlaceholders never gets zero.
        if (list.size() == 0) {
            return list;
        }

        // look up the basic stop info for every code
        List<String> codes = new ArrayList<String>();
        for (StopEnrichable item : list) {
            codes.add(item.getCode());
        }
        String[] args = codes.toArray(new String[codes.size()]);
        Cursor cs = staticDb.query("select * from stops " +
                "where code in (" + makePlaceholders(args.length) + ")", args);
        try {
            // Rows are keyed by code, so duplicate codes in the list all get the same Stop object.
            Map<String, Stop> map = new HashMap<String, Stop>();
            while (cs.moveToNext()) {
                Stop stop = Stop.fromCursor(cs);
                map.put(stop.getCode(),  stop);
            }
            // merge data
            Iterator<? extends StopEnrichable> it = list.iterator();
            while (it.hasNext()) {
                StopEnrichable obj = it.next();
                Stop stop = map.get(obj.getCode());
                if (stop == null) {
                    // silently remove items without a matching stop
                    it.remove();
                } else {
                    obj.setStopInfo(stop);
                }
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            cs.close();
        }
        return list;
    }

    private Func1<List<FavoriteStop>, List<FavoriteStop>> favoriteEnricher() {
        return new Func1<List<FavoriteStop>, List<FavoriteStop>>() {
            @Override
            public List<FavoriteStop> call(List<FavoriteStop> list) {
                enrichStops(list);
                return list;
            }
        };
    }

    private Func1<List<HistoryStop>, List<StopInfo>> historyEnricher() {
        return new Func1<List<HistoryStop>, List<StopInfo>>() {
            @Override
            public List<StopInfo> call(List<HistoryStop> list) {
                // The result of enrichStops is ignored because it changes this same list.
                enrichStops(list);

                //noinspection unchecked
                return (List<StopInfo>)(List) list;
            }
        };
    }

    /**
     * Add a favorite stop to database
     *
     * @param fav The stop to add as a favorite
     */
    public void addFavorite(FavoriteStop fav) {
        Log.d("AppDb", "addToFavorite: " + fav.getCode());
        // The new favorite is max(favorite)+1, so it goes last. For stored values 1..3 it gets 4.
        // An aggregate query returns one row even on an empty table.
        int nextFav = 0;
        Cursor cs = userDb.query("select max(favorite) from bus_stops");
        if (cs.moveToNext()) {
            nextFav = cs.getInt(0) + 1;
        } else {
            nextFav = 1;
        }
        cs.close();
        // A new favorite will be the last one
        FavoriteInfo.Builder builder = new FavoriteInfo.Builder();
        builder.withCode(fav.getCode());
        builder.withFavorite(nextFav);
        builder.withAlias(fav.getAlias());
        userDb.insert("bus_stops", builder.build());
    }

    /**
     * Add or replace a recent stop selection
     *
     * @param stopCode The bus stop code selected
     */
    public void addHistory(String stopCode) {
        HistoryInfo.Builder builder = new HistoryInfo.Builder();
        builder.withStopCode(stopCode);
        builder.withTimestamp(System.currentTimeMillis());
        ContentValues values = builder.build();

        // insert only if no existing row was updated
        if (userDb.update("stop_history", values,
                "stop_code = ?",
                stopCode) < 1) {
            userDb.insert("stop_history", values);
        }
    }

    /**
     * Observe all favorite bus stops
     *
     * @return Observable with favorite bus stops list
     */
    public Observable<List<FavoriteStop>> observeFavoriteStops() {
        return userDb.createQuery("bus_stops",
                "select * from bus_stops"
                        + " order by favorite")
                .mapToList(FavoriteStop.MAPPER)
                .map(favoriteEnricher())
                .subscribeOn(Schedulers.io());
    }

    /**
     * look up a bus service with given bus no
     *
     * @param no The bus no
     * @return BusService information
     */
    public BusService getBusServiceByNo(String no) {
        Log.d("AppDb", "queryBusServiceByNo: " + no);
        // The cursor is closed after BusService.fromCursor returns or throws.
        Cursor cursor = staticDb.query(
                "select * from bus_services where no = ?", no);
        try {
            return BusService.fromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Observe recent stop selections
     *
     * @param limit Maximum number of elements to return.
     *              Use -1 if you want them all.
     * @return Observable with history list (latest to oldest)
     */
    public Observable<List<StopInfo>> observeHistory(int limit) {
        // Only -1 or lower leaves out the limit clause. A limit of 0 gives an empty list.
        String query = limit > -1
                ? ("select * from stop_history"
                    + " order by ts desc limit " +limit)
                : ("select * from stop_history"
                    + " order by ts desc");
        return userDb.createQuery("stop_history", query)
                .mapToList(HistoryStop.MAPPER)
                .map(historyEnricher())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Start listening for all (as many as possible)
     * recent bus stop selections
     *
     * @param listener History change listener
     * @return Subscription
     */
    public Subscription subscribeHistory(Action1<List<StopInfo>> listener) {
        return subscribeHistoryLimit(listener, -1);
    }

    /**
     * Start listening for a limited number
     * recent bus stop selections
     *
     * @param limit Maximum number of elements to return.
     *              Use -1 if you want them all.
     * @param listener History change listener
     * @return Subscription
     */
    public Subscription subscribeHistoryLimit(Action1<List<StopInfo>> listener, int limit) {
        return observeHistory(limit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener,
                        ErrorActions.errorLogger("AppDb"));
    }

    /**
     * Find nearby stops
     *
     * @param loc Location of the user inquiring
     * @return List of nearby stops (could be empty)
     */
    public List<StopLocation> findNearbyStops(Location loc) {
        double latDouble = loc.getLatitude();
        double lngDouble = loc.getLongitude();
        Log.d("AppDb", String.format("queryNearby: [%s,%s]", latDouble, lngDouble));
        // The cast truncates toward zero, so 1.3521234 becomes 1352123. For that value the lat
        // bounds are 1.347624 to 1.356622.
        int meanLat = (int) (latDouble * 1e6);
        int meanLng = (int) (lngDouble * 1e6);
        // Search in a box around the location (coordinates in micro-degrees)
        Cursor cursor = staticDb.query(
                "select * from stops " +
                        "where lat>=? " +
                        "AND lat<=? " +
                        "AND lng>=? " +
                        "AND lng<=?",
                String.valueOf((meanLat - 4499)/1e6),
                String.valueOf((meanLat + 4499)/1e6),
                String.valueOf((meanLng - 8001)/1e6),
                String.valueOf((meanLng + 8001)/1e6));
        List<StopLocation> res = StopLocation.withDistances(cursor, loc);
        // Results are sorted by StopLocation's natural order.
        Collections.sort(res);
        return res;
    }

    /**
     * Remove a favorite stop
     *
     * @param code Favorite stop code
     */
    public void removeFavorite(String code) {
        Log.d("AppDb", "removeFavorite: " + code);

        // Later favorites move up one, so favorite numbers stay the positions reorderFavorite takes.
        userDb.execute("update bus_stops set favorite=favorite-1"
                + " where favorite>(select favorite from bus_stops where code=?)", code);
        userDb.delete("bus_stops",
                "code=?",
                code);
    }

    /**
     * @param id Stop id
     * @param fromIndex Original position
     * @param toIndex Destination position
     */
    public void reorderFavorite(long id, int fromIndex, int toIndex) {
        Log.d("AppDb", "reorder favorite for id: " + id +
                " from " + fromIndex + " to " + toIndex);
        String updateSpec;
        fromIndex++;
        toIndex++;
        // Example: moving position 0 to 2 means from=1 and to=3. Values 2..3 drop by one, then the
        // moved row becomes 3. Moving the other way raises the values in [to, from) by one.
        if (fromIndex < toIndex) {
            updateSpec = "favorite=favorite-1"
                        + " where favorite>?"
                        + " and favorite<=?";
        } else {
            updateSpec = "favorite=favorite+1"
                    + " where favorite<?"
                    + " and favorite>=?";
        }

        // Shift the other favorites and move this one in a single transaction
        BriteDatabase.Transaction transaction = userDb.newTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("favorite", toIndex);
            userDb.execute("update bus_stops"
                            + " set " + updateSpec,
                    fromIndex, toIndex);
            // This must run after the shift. The moved row's old value is outside the shifted
            // range, but its new value is inside it and would be shifted again.
            userDb.update("bus_stops",
                    values,
                    "_id=?",
                    String.valueOf(id));
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * @param code Stop code to observe
     *
     * @return Observable of the stop combined with its favorite entry
     */
    public Observable<FavoriteStop> observeFavoriteStop(String code) {
        Observable<StopInfo> stopOps = staticDb.createQuery("stops",
                "SELECT * FROM stops WHERE code" +
                        " = ?", code)
                .mapToOne(Stop.ONE_MAPPER);
        Observable<FavoriteStop> favOps = userDb.createQuery("bus_stops",
                "select _id, " +
                        "code, " +
                        "favorite, " +
                        "alias" +
                        " from bus_stops" +
                        " where code = ? limit 1", code)
                .mapToOneOrDefault(new Func1<Cursor, FavoriteStop>() {
                    @Override
                    public FavoriteStop call(Cursor cursor) {
                        return FavoriteStop.readStop(cursor);
                    }
                }, null);
        // The combining function writes the stop into the favorite object and returns that same
        // object.
        return Observable.combineLatest(stopOps, favOps, new Func2<StopInfo, FavoriteStop, FavoriteStop>() {
            @Override
            public FavoriteStop call(StopInfo stop, FavoriteStop favorite) {
                // A fresh object per emission: the add dialog writes its alias into the one it gets.
                if (favorite == null) {
                    favorite = new FavoriteStop();
                }
                favorite.setStopInfo(stop);
                return favorite;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Search for bus stops by a keyword
     *
     * @param keyword Could be stop code, road name or building name
     * @param upperLimit Maximum number of outcomes (return at most)
     *
     * @return Observable of result set (Might be {@code empty})
     */
    public Observable<List<StopInfo>> searchStops(String keyword, int upperLimit) {
        // The keyword goes to LIKE unchanged, so it matches the whole column unless the caller
        // adds % or _. SQLite LIKE ignores case for ASCII letters.
        return staticDb.createQuery("stops",
                "select * from stops"
                        + " where code like ?"
                        + " or name like ?"
                        + " or street like ?"
                        + " limit " + upperLimit, keyword, keyword, keyword)
                .mapToList(Stop.ONE_MAPPER)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Change the alias of a bus stop
     *
     * @param code Stop code
     * @param alias New alias
     */
    public void updateFavoriteAlias(String code, String alias) {
        Log.d("AppDb", "updateFavorite: " + code);

        FavoriteInfo.Builder builder = new FavoriteInfo.Builder();
        builder.withAlias(alias);
        // Only the alias is set in the values, so code and favorite order stay unchanged.
        userDb.update("bus_stops",
                builder.build(),
                "code=?", code);
    }
}
