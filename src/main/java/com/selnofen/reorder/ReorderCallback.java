/*
 * Turns long-press vertical drags in a RecyclerView into reorder events for a ReorderListener.
 * Each step of a drag reports onSwap so the list can move the item. The first source and the
 * latest target are held until clearView ends the gesture, which then reports a single onDrop.
 */
package com.selnofen.reorder;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ReorderCallback extends ItemTouchHelper.Callback {

	/**
	 * Null between drags; set by the first onMove of a drag.
	 */
	private Integer pendingFrom;
	private Integer pendingTo;

	private ReorderListener listener;

	public ReorderCallback(ReorderListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		super.onSelectedChanged(viewHolder, actionState);
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		// A drag released without moving sends no onDrop.
		if (pendingFrom != null && pendingTo != null) {
			listener.onDrop(pendingFrom, pendingTo);
		}
		pendingTo = null;
		pendingFrom = null;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// Allows up and down dragging only; the swipe flags are zero, so swiping is disabled.
		return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return true;
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
					 RecyclerView.ViewHolder target) {
		// Dragging from 1 to 4 calls onSwap(1,2), onSwap(2,3) and onSwap(3,4), then clearView
		// sends onDrop(1,4).
		if (pendingFrom == null) {
			pendingFrom = source.getAdapterPosition();
		}
		pendingTo = target.getAdapterPosition();
		listener.onSwap(source.getAdapterPosition(), target.getAdapterPosition());
		return true;
	}
}
