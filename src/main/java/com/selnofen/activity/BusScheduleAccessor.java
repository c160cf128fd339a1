/*
 * Sets a BusScheduleActivity's arrival repository and database from outside the instance, writing
 * its package-visible fields directly with no checks.
 */
package com.selnofen.activity;

import com.selnofen.database.AppDatabase;
import com.selnofen.service.ArrivalRepository;

public final class BusScheduleAccessor {
  public static void setLoader(BusScheduleActivity instance, ArrivalRepository loader) {
    instance.arrivalRepository = loader;
  }

  public static void setRepository(BusScheduleActivity instance, AppDatabase repository) {
    instance.appDb = repository;
  }
}
