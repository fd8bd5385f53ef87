/*
 * Holds the inputs for one pixel-copy capture: the bitmap and canvas to draw on, the areas to
 * occlude, the result callback and weakly held surface views, which default to none.
 */
package com.uxcam.internals.screenshot

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.view.SurfaceView
import com.uxcam.screenshot.helper.OnScreenshotTakenCallback
import java.lang.ref.WeakReference

internal data class PixelCopyScreenshotConfig(
    val bitmap: Bitmap,
    val canvas: Canvas,
    val callback: OnScreenshotTakenCallback,
    val sensitiveViewCoordinates: List<RectF>,
    val context: Context,
    val surfaceViewWeakReferenceList: List<WeakReference<SurfaceView>> = emptyList(),
)
