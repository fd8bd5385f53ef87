/*
 * Fills each reported rectangle on the given canvas with the given paint, rescales the bitmap by
 * aSFLastScale, and sends the scaled copy with the stored capture settings to the processor.
 */
package com.uxcam.internals.screenshot

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import com.uxcam.screenaction.models.ViewRootData
import com.uxcam.screenshot.helper.OnScreenshotTakenCallback

class ScreenshotOcclusionLambda(
    private val processor: ScreenshotProcessor,
    private val bitmap: Bitmap,
    private val aSFLastScale: Float,
    private val activity: Activity,
    private val callback: OnScreenshotTakenCallback,
    private val isImprovedScreenCaptureInUse: Boolean,
    private val viewRootDataList: MutableList<ViewRootData>?,
    private val screenshotName: String,
    private val scalingFactor: ScalingFactor,
    private val canvas: Canvas,
    private val paint: Paint,
) :
    (List<Rect>) -> Unit {
    override fun invoke(rects: List<Rect>) {
        for (rect in rects) {
            // Each rect grows in place by 24 px on the left and right and 8 px on the top and
            // bottom, so the caller's Rect objects change too: Rect(100, 200, 300, 250) becomes
            // Rect(76, 192, 324, 258).
            rect.left -= 24
            rect.top -= 8
            rect.right += 24
            rect.bottom += 8
            canvas.apply {
                drawRect(rect, paint)
            }

        }

        // toInt truncates the new sizes, so 1080x2400 at 0.5 gives 540x1200, and filter false
        // samples nearest pixels without smoothing.
        val finalBitmap = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * aSFLastScale).toInt(),
            (bitmap.height * aSFLastScale).toInt(),
            false
        )

        processor.process(
            activity,
            finalBitmap,
            callback,
            scalingFactor,
            screenshotName,
            viewRootDataList,
            isImprovedScreenCaptureInUse
        )
    }
}
