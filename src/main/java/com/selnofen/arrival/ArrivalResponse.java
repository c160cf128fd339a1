/*
 * Read-only arrival result: an availability flag, next and subsequent minutes, load and feature
 * text, an error message and a fetch time.
 */
package com.selnofen.arrival;

/**
 * Arrival estimates of one service at one stop: the next bus and the one after it.
 */
public interface ArrivalResponse
{
    boolean isAvailable();

    String getNextMins();

    String getSubsequentMins();

    String getSubsequentFeature();

    String getSubsequentLoad();

    String getNextLoad();

    String getNextFeature();

    String getErrorMessage();

    long getFetchedAt();
}
