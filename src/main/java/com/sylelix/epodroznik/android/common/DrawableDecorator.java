/*
 * Composite drawable that paints a background and then a second drawable over it, and takes all
 * its sizes from the background. It registers itself as the callback of both children, so their
 * invalidate and schedule requests pass on to whatever hosts it. Bounds changes and state changes
 * both lay the decorator out again inside the current bounds.
 */
package com.sylelix.epodroznik.android.common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawableDecorator extends Drawable implements Drawable.Callback {

	private Drawable background;
	private Drawable decorator;

	public DrawableDecorator(Drawable background, Drawable decorator) {
		this.background = background;
		// Both children must be non-null: a null background or decorator throws
		// NullPointerException at these setCallback calls.
		background.setCallback(this);
		this.decorator = decorator;
		decorator.setCallback(this);
	}

	public int getMinimumHeight() {
		return background.getMinimumHeight();
	}

	public int getIntrinsicHeight() {
		return background.getIntrinsicHeight();
	}

	public int getIntrinsicWidth() {
		return background.getIntrinsicWidth();
	}

	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		background.setBounds(bounds);
		Rect decoratorBounds = new Rect(bounds);
		// The decorator keeps the left and bottom edges and shrinks from the right and top by how
		// far the background's intrinsic size exceeds the decorator's minimum size. For bounds
		// 0,0,100,100, a 100x100 background and a 20x20 decorator, it gets left 0, top 80, right
		// 20, bottom 100.
		decoratorBounds.right -=
				(background.getIntrinsicWidth() - decorator.getMinimumWidth());
		decoratorBounds.top +=
				(background.getIntrinsicHeight() - decorator.getMinimumHeight());
		decoratorBounds.left = decoratorBounds.left;
		decoratorBounds.bottom = decoratorBounds.bottom;

		decorator.setBounds(decoratorBounds);
	}

	public int getMinimumWidth() {
		return background.getMinimumWidth();
	}

	public void draw(Canvas canvas) {
		background.draw(canvas);
		decorator.draw(canvas);
	}

	public void setAlpha(int alpha) {

	}

	public void setColorFilter(ColorFilter cf) {

	}

	public int getOpacity() {

		return PixelFormat.UNKNOWN;
	}

	public void invalidateDrawable(Drawable who) {

		invalidateSelf();
	}

	public void scheduleDrawable(Drawable who, Runnable what, long when) {

		scheduleSelf(what, when);
	}

	public void unscheduleDrawable(Drawable who, Runnable what) {

		unscheduleSelf(what);
	}

	public boolean isStateful() {
		return background.isStateful() || decorator.isStateful();
	}

	protected boolean onStateChange(int[] state) {
		boolean changeFirst = background.setState(state);
		boolean changeSecond = decorator.setState(state);
		boolean boundsChange = changeFirst | changeSecond;
		// Bounds are laid out again after a state change because the sizes used in onBoundsChange
		// can differ per state. The result is true if either child reported a change.
		onBoundsChange(getBounds());
		return boundsChange;
	}

}
