/*
 * Callback interface whose single method receives one Bitmap.
 */
package com.uxcam.internals.screenshot;

import android.graphics.Bitmap;

public interface BitmapConsumer {
    void accept(Bitmap bitmap);
}
