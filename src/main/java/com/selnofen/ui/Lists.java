/*
 * Creates an empty ArrayList whose element type is inferred at the call site.
 */
package com.selnofen.ui;

import java.util.ArrayList;

public class Lists
{
    public static <E> ArrayList<E> newList() { return new ArrayList<>(); }
}
