package com.sylelix.epodroznik.android.common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rectangle with rounded corners filling the drawable's bounds, in one colour (the colour bar
 * of a stick). It has no size of its own, so an ImageView stretches it over the whole view.
 */
public class RoundedRectangleDrawable extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private float radius;

	public RoundedRectangleDrawable() {
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * @param radius the corners' radius in pixels
	 */
	public void setRadius(float radius) {
		this.radius = radius;
		invalidateSelf();
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		rect.set(getBounds());
		canvas.drawRoundRect(rect, radius, radius, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
