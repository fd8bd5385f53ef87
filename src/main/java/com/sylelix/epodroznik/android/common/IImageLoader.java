package com.sylelix.epodroznik.android.common;

import android.widget.ImageView;

/**
 * Loads an image from a URL into an ImageView.
 */
public interface IImageLoader {

	/**
	 * Call on the UI thread. The image is fetched off the UI thread and set on the view when it
	 * comes; a view given another URL in the meantime keeps the later one. A failed fetch leaves
	 * the view as it is.
	 */
	void loadImage(String url, ImageView imageView);
}
