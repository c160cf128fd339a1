/*
 * Animates a view's width and margins by rewriting its layout params on every frame of a 200 ms
 * Animation and then requesting a new layout. expand grows the view from 1 px to its measured
 * content width, collapse shrinks it to zero and hides it, and animateMargins moves each margin in
 * a straight line toward its target. Each method returns at once while the view still runs an
 * earlier animation, so a call made mid-animation is dropped, not queued.
 */
package com.appbrain.u;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Helper to animate views.
 */
public final class ViewAnimations {

	/**
	 * Set by the constructor; none of the methods below read it.
	 */
	private ViewGroup container;

	public ViewAnimations(ViewGroup container) {
		this.container = container;
	}

	/**
	 * Animates the view so that it changes from a width of 0 to wrap_content.
	 */
	public final void expand(final View view) {
		if (view.getAnimation() != null && !view.getAnimation().hasEnded()) {
			// Don't interrupt a running animation.
			return;
		}
		// Zero passes MeasureSpec.UNSPECIFIED for both axes, so the measured width is the view's
		// natural content width and becomes the expansion target.
		view.measure(0, 0);
		// The width is taken once, before the animation starts, so content changes during the 200
		// ms do not move the target.
		final int width = view.getMeasuredWidth();
		Animation wa = new Animation() {
			@Override
			protected final void applyTransformation(float percent,
					Transformation transformation) {
				// Visibility is set on every frame too, so the view stays shown even if something
				// hides it mid-animation.
				view.setVisibility(View.VISIBLE);
				// On the last frame, switch to WRAP_CONTENT so later content changes can still
				// resize the view.
				if (percent >= 1) {
					view.getLayoutParams().width =
							ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					// For example, width 300 at percent 0.5 gives 150. The floor of 1 matches the
					// starting width set below.
					view.getLayoutParams().width = Math.max(1,
							(int) (width * percent));
				}
				view.requestLayout();
			}

			// Reports that the animation changes the view's bounds, as the per-frame width edits
			// do.
			@Override
			public final boolean willChangeBounds() {
				return true;
			}
		};
		view.setVisibility(View.VISIBLE);
		// Shrink to 1 px before the first frame so the view is not drawn at its old width while
		// the animation starts.
		view.getLayoutParams().width = 1;
		view.requestLayout();
		wa.setDuration(200);
		view.startAnimation(wa);
	}

	/**
	 * Animates a view's margins when we change them.
	 */
	public final void animateMargins(final View view, final int left,
			final int top, final int right, final int bottom,
			final Animation.AnimationListener listener) {
		if (view.getAnimation() != null && !view.getAnimation().hasEnded()) {
			// Don't interrupt a running animation.
			return;
		}
		// The view's layout params must be MarginLayoutParams, or this cast throws
		// ClassCastException.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		final int startLeft = lp.leftMargin;
		final int startRight = lp.rightMargin;
		final int startTop = lp.topMargin;
		final int startBottom = lp.bottomMargin;
		// Deltas are fixed from the margins at the start. For example, a start of 10 and a target
		// of 40 give 10 + 15 = 25 at percent 0.5.
		final int deltaLeft = left - startLeft;
		final int deltaRight = right - startRight;
		final int deltaTop = top - startTop;
		final int deltaBottom = bottom - startBottom;
		Animation wa = new Animation() {
			@Override
			protected final void applyTransformation(float percent,
					Transformation transformation) {
				// The params are fetched again on each frame, so the edits go to the view's
				// current params object.
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view
						.getLayoutParams();
				// The int cast truncates, so the exact targets are set only on the final frame.
				if (percent >= 1) {
					lp.leftMargin = left;
					lp.rightMargin = right;
					lp.topMargin = top;
					lp.bottomMargin = bottom;
				} else {
					lp.leftMargin = startLeft
							+ (int) (deltaLeft * percent);
					lp.rightMargin = startRight
							+ (int) (deltaRight * percent);
					lp.topMargin = startTop + (int) (deltaTop * percent);
					lp.bottomMargin = startBottom
							+ (int) (deltaBottom * percent);
				}
				view.requestLayout();
			}

			@Override
			public final boolean willChangeBounds() {
				return true;
			}
		};
		wa.setDuration(200);
		// The listener is optional: with null, the animation runs without callbacks.
		if (listener != null) {
			wa.setAnimationListener(listener);
		}
		view.startAnimation(wa);
	}

	/**
	 * Animates the view so that it changes from a width of wrap_content to 0.
	 */
	public final void collapse(final View view) {
		if (view.getAnimation() != null && !view.getAnimation().hasEnded()) {
			// Don't interrupt a running animation.
			return;
		}
		// As in expand, the natural content width is the starting point, not the current width, so
		// a view narrower than its content jumps to full width on the first frame.
		view.measure(0, 0);
		final int width = view.getMeasuredWidth();
		Animation wa = new Animation() {
			@Override
			protected final void applyTransformation(float percent,
					Transformation transformation) {
				// This also finishes early once the truncated width reaches 0, for example width
				// 300 at percent 0.999. Resetting to WRAP_CONTENT lets a later expand measure the
				// natural width.
				if (percent >= 1 || (int) (width * (1 - percent)) == 0) {
					view.getLayoutParams().width =
							ViewGroup.LayoutParams.WRAP_CONTENT;
					// GONE takes the view out of layout, so the parent gets the space back without
					// keeping a zero-width entry.
					view.setVisibility(View.GONE);
				} else {
					// For example, width 300 at percent 0.25 gives 225.
					view.getLayoutParams().width =
							(int) (width * (1 - percent));
					view.requestLayout();
				}
			}

			@Override
			public final boolean willChangeBounds() {
				return true;
			}
		};
		// Make the view visible so the collapse is seen even if the view started hidden.
		view.setVisibility(View.VISIBLE);
		wa.setDuration(200);
		view.startAnimation(wa);
	}

}
