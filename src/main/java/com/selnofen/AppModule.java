/*
 * Holds the Application and builds the app-wide objects the factories ask for: the application
 * itself, its application context, a DropboxBackup and an ArrivalRepository.
 */
package com.selnofen;

import android.app.Application;
import android.content.Context;

import com.selnofen.dropbox.BusApi;
import com.selnofen.dropbox.DropboxBackup;
import com.selnofen.service.ArrivalRepository;

/**
 * Supplies the application-level objects used for dependency injection.
 */
public class AppModule {

	Application application;

	public AppModule(Application application) {
		this.application = application;
	}

	Application getApplication() {
		return application;
	}

	Context getContext() {
		return application.getApplicationContext();
	}

	DropboxBackup provideDropboxBackup(Context context) {
		return new DropboxBackup(context);
	}

	ArrivalRepository provideArrivalRepository(Application application) {
		// The cast requires the Application passed in to be a BusatsgApp; any other subclass
		// throws ClassCastException here.
		return new ArrivalRepository(new BusApi(), (BusatsgApp) application);
	}
}
