package com.selnofen.reorder;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sends onSwap for every step of a move, then one onDrop with the first source and the last
 * target.
 */
public class ReorderCallback extends ItemTouchHelper.Callback {

	private Integer pendingFrom;
	private Integer pendingTo;

	private ReorderListener listener;

	public ReorderCallback(ReorderListener listener) {
		this.listener = listener;
	}

	@Override
	public void A(RecyclerView.ViewHolder viewHolder, int i) {
		super.A(viewHolder, i);
	}

	@Override
	public void B(RecyclerView.ViewHolder viewHolder, int direction) {

	}

	@Override
	public void c(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.c(recyclerView, viewHolder);
		// onDrop fires only after at least one step set both values.
		if (pendingFrom != null && pendingTo != null) {
			listener.onDrop(pendingFrom, pendingTo);
		}
		// Reset both so the next gesture starts with no recorded positions.
		pendingTo = null;
		pendingFrom = null;
	}

	@Override
	public int k(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		return t(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
	}

	@Override
	public boolean r() {
		return true;
	}

	@Override
	public boolean y(RecyclerView recyclerView, RecyclerView.ViewHolder source,
					 RecyclerView.ViewHolder target) {
		// Only the first step after a reset records the starting value.
		if (pendingFrom == null) {
			pendingFrom = source.j();
		}
		// Each step overwrites the end value, so only the last target survives to onDrop.
		pendingTo = target.j();
		listener.onSwap(source.j(), target.j());
		return true;
	}
}
