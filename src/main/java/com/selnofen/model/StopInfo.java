/*
 * Read-only view of a stop, shared by Stop and by the favorite and history wrappers.
 */
package com.selnofen.model;

public interface StopInfo
{
    long getRowId();

    String getName();

    String getCode();

    String getStreet();
}
