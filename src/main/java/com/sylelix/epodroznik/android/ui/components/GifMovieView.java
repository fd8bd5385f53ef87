package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF (the moving watermark of a ticket), scaled to the view's width. The data
 * may be given on any thread. When the platform cannot decode the animation, its first frame is
 * shown still.
 */
public class GifMovieView extends View {

	/**
	 * How long a frame of an animation without timing lasts.
	 */
	private static final int DEFAULT_DURATION = 1000;

	private Movie movie;
	private Bitmap frame;
	private long movieStart;

	public GifMovieView(Context context) {
		super(context);
		init();
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Movie is drawn by the software renderer only
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieData(byte[] data) {
		Movie decodedMovie = null;
		Bitmap decodedFrame = null;
		if (data != null && data.length > 0) {
			try {
				decodedMovie = Movie.decodeByteArray(data, 0, data.length);
			} catch (RuntimeException e) {
				decodedMovie = null;
			} catch (LinkageError e) {
				// a platform without Movie's native part
				decodedMovie = null;
			}
			if (decodedMovie == null || decodedMovie.width() <= 0) {
				decodedMovie = null;
				decodedFrame = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		}
		synchronized (this) {
			movie = decodedMovie;
			frame = decodedFrame;
			movieStart = 0;
		}
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
				invalidate();
			}
		});
	}

	/**
	 * Reads the stream to its end (it is not closed).
	 */
	public void setMovieData(InputStream data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = data.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			// what was read is shown
		}
		setMovieData(out.toByteArray());
	}

	private synchronized int getImageWidth() {
		return movie != null ? movie.width() : frame != null ? frame.getWidth() : 0;
	}

	private synchronized int getImageHeight() {
		return movie != null ? movie.height() : frame != null ? frame.getHeight() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int imageWidth = getImageWidth();
		int imageHeight = getImageHeight();
		if (imageWidth <= 0 || imageHeight <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? imageWidth : MeasureSpec
				.getSize(widthMeasureSpec);
		setMeasuredDimension(width, (int) ((long) imageHeight * width / imageWidth));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int imageWidth = getImageWidth();
		if (imageWidth <= 0) {
			return;
		}
		float scale = (float) getWidth() / imageWidth;
		canvas.save();
		canvas.scale(scale, scale);
		if (movie != null) {
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) {
				movieStart = now;
			}
			int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_DURATION;
			movie.setTime((int) ((now - movieStart) % duration));
			movie.draw(canvas, 0, 0);
			canvas.restore();
			invalidate();
		} else {
			canvas.drawBitmap(frame, 0, 0, null);
			canvas.restore();
		}
	}
}
