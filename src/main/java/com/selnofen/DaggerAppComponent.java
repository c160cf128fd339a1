/*
 * Implements AppComponent by wiring the module factories into a graph of providers and pushing
 * objects into screens through accessor and injector classes. The builder requires an AppModule
 * and supplies a default DatabaseModule, then the constructor runs initialize once to create every
 * provider. Each provider is wrapped in DoubleCheck, so its first get() builds the object and
 * later calls return that same object, while each inject method fills its target's fields, mostly
 * with a fresh AppDatabase over the two shared BriteDatabase instances.
 */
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
  // Hands out one DropboxBackup for the lifetime of this component, shared by the home and
  // settings screens.
  private Provider<DropboxBackup> dropboxBackupProvider;

  private Provider<Context> contextProvider;

  // One ArrivalRepository per component, built from the Application supplied by
  // applicationProvider.
  private Provider<ArrivalRepository> arrivalRepositoryProvider;

  private Provider<Application> applicationProvider;

  private Provider<SqlBrite> sqlBriteProvider;

  // Both BriteDatabase providers share the SqlBrite instance but use different helpers: this one
  // MasterDatabaseHelper, appDatabaseProvider DatabaseHelper.
  private Provider<BriteDatabase> masterDatabaseProvider;

  private Provider<MasterDatabaseHelper> masterDatabaseHelperProvider;

  private Provider<DatabaseHelper> databaseHelperProvider;

  private Provider<BriteDatabase> appDatabaseProvider;

  // Private, so instances come only from Builder.build, which has already checked the modules.
  private DaggerAppComponent(AppModule appModuleParam, DatabaseModule dataModuleParam) {
    initialize(appModuleParam, dataModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  // Not cached: every call makes a new AppDatabase, but both databases it wraps come from cached
  // providers, so all screens work over the same two BriteDatabase instances.
  private AppDatabase createAppDatabase() {
    return new AppDatabase(masterDatabaseProvider.get(), appDatabaseProvider.get());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final DatabaseModule dataModuleParam) {
    // Providers are assigned inline and used by later lines. Order matters: applicationProvider
    // and sqlBriteProvider must be set before the lines that take them, or those factories receive
    // null.
    this.dropboxBackupProvider = DoubleCheck.provider(AdapterFactory.create(appModuleParam, contextProvider = DoubleCheck.provider(ContextFactory.create(appModuleParam))));
    this.arrivalRepositoryProvider = DoubleCheck.provider(ManagerFactory.create(appModuleParam, applicationProvider = DoubleCheck.provider(ApplicationFactory.create(appModuleParam))));
    this.sqlBriteProvider = DoubleCheck.provider(SqlBriteFactory.create(dataModuleParam));
    this.masterDatabaseHelperProvider = DoubleCheck.provider(MasterDatabaseHelperFactory.create(dataModuleParam, applicationProvider));
    this.masterDatabaseProvider = DoubleCheck.provider(MasterDatabaseFactory.create(dataModuleParam, sqlBriteProvider, masterDatabaseHelperProvider));
    this.databaseHelperProvider = DoubleCheck.provider(PersistenceProviderFactory.create(dataModuleParam, applicationProvider));
    this.appDatabaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(dataModuleParam, sqlBriteProvider, databaseHelperProvider));
  }

  @Override
  public void injectBusSchedule(BusScheduleActivity busScheduleActivity) {
    // Each public inject method just delegates to a private helper that returns the instance it
    // filled.
    injectBusScheduleActivity(busScheduleActivity);
  }

  @Override
  public void injectNearby(NearbyFragment nearbyFragment) {
    injectNearbyFragment(nearbyFragment);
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
  public void injectSearch(SearchFragment searchFragment) {
    injectSearchFragment(searchFragment);
  }

  @Override
  public void injectFavoriteList(FavoriteListFragment favoriteListFragment) {
    injectFavoriteListFragment(favoriteListFragment);
  }

  @Override
  public void injectHome(HomeActivity homeActivity) {
    injectHomeActivity(homeActivity);
  }

  @Override
  public Application application() {
    // The same cached Application that the repository and database helpers receive.
    return applicationProvider.get();
  }

  private BusScheduleActivity injectBusScheduleActivity(BusScheduleActivity instance) {
    // arrivalRepositoryProvider is cached, so every schedule screen shares one repository.
    BusScheduleAccessor.setLoader(instance, arrivalRepositoryProvider.get());
    // Each schedule screen gets its own AppDatabase wrapper, unlike the shared loader.
    BusScheduleAccessor.setRepository(instance, createAppDatabase());
    return instance;
  }

  private FavoriteEditorDialog injectFavoriteEditorDialog(FavoriteEditorDialog instance) {
    // The dialog calls this from its constructor, so mAppDb is set before bindStop can use it.
    FavoriteEditorInjector.injectAppDb(instance, createAppDatabase());
    return instance;
  }

  private FavoriteListFragment injectFavoriteListFragment(FavoriteListFragment instance) {
    FavoriteListFragmentInjector.injectAppDb(instance, createAppDatabase());
    return instance;
  }

  private HistoryActivity injectHistoryActivity(HistoryActivity instance) {
    HistoryActivityAccessor.setRepository(instance, createAppDatabase());
    return instance;
  }

  private HomeActivity injectHomeActivity(HomeActivity instance) {
    // DoubleCheck.lazy defers creating DropboxBackup until the screen first calls get(). Screens
    // then share the instance cached by dropboxBackupProvider.
    HomeActivityAccessor.setBackupManager(instance, DoubleCheck.lazy(dropboxBackupProvider));
    return instance;
  }

  private NearbyFragment injectNearbyFragment(NearbyFragment instance) {
    // Nearby, search and favorite list fragments each get a fresh AppDatabase on every injection.
    NearbyFragmentInjector.injectAppDb(instance, createAppDatabase());
    return instance;
  }

  private SearchFragment injectSearchFragment(SearchFragment instance) {
    SearchFragmentInjector.injectAppDb(instance, createAppDatabase());
    return instance;
  }

  private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
    // Settings receives its own Lazy object, but it resolves through dropboxBackupProvider as
    // well.
    SettingsActivityAccessor.setBackupManager(instance, DoubleCheck.lazy(dropboxBackupProvider));
    return instance;
  }

  public static final class Builder {
    private AppModule appModule;

    private DatabaseModule dataModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // Rejects null at once with NullPointerException rather than at build time.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public BusatsgApp.AppComponent build() {
      // Throws IllegalStateException when appModule was never set.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // When no DatabaseModule is present, a default one is built with its no-argument
      // constructor.
      if (dataModule == null) {
        this.dataModule = new DatabaseModule();
      }
      // Each build call yields a separate component with its own provider caches, so objects are
      // shared only within one component.
      return new DaggerAppComponent(appModule, dataModule);
    }
  }
}
