package com.selnofen;

import android.app.Application;
import android.content.Context;

import com.selnofen.activity.BusScheduleAccessor;
import com.selnofen.activity.BusScheduleActivity;
import com.selnofen.activity.HistoryActivity;
import com.selnofen.activity.HistoryActivityAccessor;
import com.selnofen.activity.HomeActivity;
import com.selnofen.activity.HomeActivityAccessor;
import com.selnofen.activity.SettingsActivity;
import com.selnofen.activity.SettingsActivityAccessor;
import com.selnofen.database.AppDatabase;
import com.selnofen.database.AppDatabaseFactory;
import com.selnofen.database.DatabaseModule;
import com.selnofen.database.MasterDatabaseFactory;
import com.selnofen.database.MasterDatabaseHelper;
import com.selnofen.database.MasterDatabaseHelperFactory;
import com.selnofen.database.PersistenceProviderFactory;
import com.selnofen.database.SqlBriteFactory;
import com.selnofen.dropbox.DropboxBackup;
import com.selnofen.fragment.FavoriteListFragment;
import com.selnofen.fragment.FavoriteListFragmentInjector;
import com.selnofen.fragment.NearbyFragment;
import com.selnofen.fragment.NearbyFragmentInjector;
import com.selnofen.fragment.SearchFragment;
import com.selnofen.fragment.SearchFragmentInjector;
import com.selnofen.persistence.provider.DatabaseHelper;
import com.selnofen.service.ArrivalRepository;

import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAppComponent implements BusatsgApp.AppComponent {
  private Provider<DropboxBackup> adapterProvider;

  private Provider<Context> contextProvider;

  private Provider<ArrivalRepository> managerProvider;

  private Provider<Application> applicationProvider;

  private Provider<SqlBrite> helperProvider;

  private Provider<BriteDatabase> dbProvider;

  private Provider<MasterDatabaseHelper> tripProvider;

  private Provider<DatabaseHelper> contentProvider;

  private Provider<BriteDatabase> secondaryDbProvider;

  private DaggerAppComponent(AppModule appModuleParam, DatabaseModule dataModuleParam) {
    initialize(appModuleParam, dataModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  // Each injection gets a new AppDatabase, but both handles come from cached providers, so every
  // screen shares the same underlying instances.
  private AppDatabase createAppDatabase() {
    return new AppDatabase(dbProvider.get(), secondaryDbProvider.get());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final DatabaseModule dataModuleParam) {
    // Providers are assigned inline and used by later lines. Order matters: applicationProvider
    // and helperProvider must be set before the lines that take them, or those factories receive
    // null.
    this.adapterProvider = DoubleCheck.provider(AdapterFactory.create(appModuleParam, contextProvider = DoubleCheck.provider(ContextFactory.create(appModuleParam))));
    this.managerProvider = DoubleCheck.provider(ManagerFactory.create(appModuleParam, applicationProvider = DoubleCheck.provider(ApplicationFactory.create(appModuleParam))));
    // DoubleCheck makes each provider create its object lazily on the first get() and return that
    // same object afterwards.
    this.helperProvider = DoubleCheck.provider(SqlBriteFactory.create(dataModuleParam));
    this.tripProvider = DoubleCheck.provider(MasterDatabaseHelperFactory.create(dataModuleParam, applicationProvider));
    this.dbProvider = DoubleCheck.provider(MasterDatabaseFactory.create(dataModuleParam, helperProvider, tripProvider));
    this.contentProvider = DoubleCheck.provider(PersistenceProviderFactory.create(dataModuleParam, applicationProvider));
    this.secondaryDbProvider = DoubleCheck.provider(AppDatabaseFactory.create(dataModuleParam, helperProvider, contentProvider));
  }

  @Override
  public void injectBusSchedule(BusScheduleActivity busScheduleActivity) {
    injectBusScheduleActivity(busScheduleActivity);
  }

  @Override
  public void injectStopListView(NearbyFragment stopListViewActivity) {
    injectStopListViewActivity(stopListViewActivity);
  }

  @Override
  public void injectFavoriteEditor(FavoriteEditorDialog favoriteEditorDialog) {
    injectFavoriteEditorDialog(favoriteEditorDialog);
  }

  @Override
  public void injectSettings(SettingsActivity settingsActivity) {
    injectSettingsActivity(settingsActivity);
  }

  @Override
  public void injectHistory(HistoryActivity historyActivity) {
    injectHistoryActivity(historyActivity);
  }

  @Override
  public void injectRouteView(SearchFragment routeViewActivity) {
    injectRouteViewActivity(routeViewActivity);
  }

  @Override
  public void injectStopAdapter(FavoriteListFragment stopAdapterView) {
    injectStopAdapterView(stopAdapterView);
  }

  @Override
  public void injectHome(HomeActivity homeActivity) {
    injectHomeActivity(homeActivity);
  }

  @Override
  public Application application() {
    return applicationProvider.get();
  }

  private BusScheduleActivity injectBusScheduleActivity(BusScheduleActivity instance) {
    // managerProvider is cached, so every schedule screen shares one repository.
    BusScheduleAccessor.setLoader(instance, managerProvider.get());
    BusScheduleAccessor.setRepository(instance, createAppDatabase());
    return instance;
  }

  private FavoriteEditorDialog injectFavoriteEditorDialog(FavoriteEditorDialog instance) {
    FavoriteEditorInjector.injectAppDb(instance, createAppDatabase());
    return instance;
  }

  private FavoriteListFragment injectStopAdapterView(FavoriteListFragment instance) {
    FavoriteListFragmentInjector.injectAppDb(instance, createAppDatabase());
    return instance;
  }

  private HistoryActivity injectHistoryActivity(HistoryActivity instance) {
    HistoryActivityAccessor.setRepository(instance, createAppDatabase());
    return instance;
  }

  private HomeActivity injectHomeActivity(HomeActivity instance) {
    // DoubleCheck.lazy defers creating DropboxBackup until the screen first calls get(). Screens
    // then share the instance cached by adapterProvider.
    HomeActivityAccessor.setBackupManager(instance, DoubleCheck.lazy(adapterProvider));
    return instance;
  }

  private NearbyFragment injectStopListViewActivity(NearbyFragment instance) {
    NearbyFragmentInjector.injectAppDb(instance, createAppDatabase());
    return instance;
  }

  private SearchFragment injectRouteViewActivity(SearchFragment instance) {
    SearchFragmentInjector.injectAppDb(instance, createAppDatabase());
    return instance;
  }

  private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
    SettingsActivityAccessor.setBackupManager(instance, DoubleCheck.lazy(adapterProvider));
    return instance;
  }

  public static final class Builder {
    private AppModule appModule;

    private DatabaseModule dataModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // A null module is rejected here with NullPointerException instead of failing later in
      // build().
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public BusatsgApp.AppComponent build() {
      // Throws IllegalStateException if appModule() was never called.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // There is no setter for dataModule, so a default DatabaseModule is always used.
      if (dataModule == null) {
        this.dataModule = new DatabaseModule();
      }
      return new DaggerAppComponent(appModule, dataModule);
    }
  }
}
