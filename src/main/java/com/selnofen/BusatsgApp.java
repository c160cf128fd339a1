/*
 * Application subclass that starts the ad SDKs and builds the dependency component once in
 * onCreate. Screens reach that component through the static from(Context), which takes the
 * application context and casts it; AppComponent lists the injection entry points, each
 * implemented in DaggerAppComponent.
 */
package com.selnofen;

import android.app.Application;
import android.content.Context;

import com.selnofen.activity.BusScheduleActivity;
import com.selnofen.activity.HistoryActivity;
import com.selnofen.activity.HomeActivity;
import com.selnofen.activity.SettingsActivity;
import com.selnofen.fragment.FavoriteListFragment;
import com.selnofen.fragment.NearbyFragment;
import com.selnofen.fragment.SearchFragment;
import com.appbrain.AppBrain;
import com.google.android.gms.ads.MobileAds;

public class BusatsgApp extends Application {

    private AppComponent appComponent;
    
    /**
     * Returns null if called before onCreate has assigned appComponent, and throws
     * ClassCastException when the application is not a BusatsgApp.
     */
    public static AppComponent from(Context context) {
        return ((BusatsgApp) context.getApplicationContext()).getAppComponent();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
    
    @Override
    public void onCreate() {
        try {
            // Loads and initializes the AsyncTask class early, on the thread running onCreate; any
            // failure is swallowed so startup goes on.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }
        super.onCreate();
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AppBrain.init(this);
        // Built last, so injection through from() works only after this assignment has run.
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
    }
    
    /**
     * Injects the app-wide dependencies into the screens and dialogs that need them.
     */
    public interface AppComponent {
        void injectBusSchedule(BusScheduleActivity busScheduleActivity);
        void injectNearby(NearbyFragment nearbyFragment);
        void injectFavoriteEditor(FavoriteEditorDialog favoriteEditorDialog);
        void injectSettings(SettingsActivity settingsActivity);
        void injectHistory(HistoryActivity historyActivity);
        void injectSearch(SearchFragment searchFragment);
        void injectFavoriteList(FavoriteListFragment favoriteListFragment);
        void injectHome(HomeActivity homeActivity);
        Application application();
    }
}
