/*
 * Overwrites the given bitmap in place by painting every pixel opaque black.
 */
package com.uxcam.internals.screenshot

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color

class BlackBitmapFiller : BitmapConsumer {
    override fun accept(bitmap: Bitmap) {
        Canvas(bitmap).drawColor(Color.BLACK)
    }
}
