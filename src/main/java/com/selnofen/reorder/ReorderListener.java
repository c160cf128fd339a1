/*
 * Receives each step of a drag and the final from-to move when it ends.
 */
package com.selnofen.reorder;

public interface ReorderListener {
    boolean onSwap(final int from, final int to);

    void onDrop(final int from, final int to);
}
