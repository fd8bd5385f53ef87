/*
 * Records each occlusion rectangle reported for the current frame in the shared screenshot state
 * holder. It marks that state as fed from Flutter, then passes the frame bitmap and the stored
 * capture settings, unchanged, to the processor.
 */
package com.uxcam.internals.screenshot

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import com.uxcam.screenaction.models.ViewRootData
import com.uxcam.screenshot.di.ScreenshotModule
import com.uxcam.screenshot.helper.OnScreenshotTakenCallback

class OcclusionRectsCallback(
    private val processor: ScreenshotProcessor,
    private val activity: Activity,
    private val callback: OnScreenshotTakenCallback,
    private val isImprovedScreenCaptureInUse: Boolean,
    private val viewRootDataList: MutableList<ViewRootData>?,
    private val screenshotName: String,
    private val scalingFactor: ScalingFactor,
) :
    OcclusionCallback {
    override fun occlusionRectsForCurrentFrame(resultBitmap: Bitmap, rects: List<Rect>?) {
        val screenshotStateHolder = ScreenshotModule.getInstance().screenshotStateHolder
        rects?.forEach {
            screenshotStateHolder.addRectToHide(it)
        }
        // The flag is set even when rects is null or empty, and it is set before process runs.
        screenshotStateHolder.rectAddedFromFlutter = true
        processor.process(
            activity,
            resultBitmap,
            callback,
            scalingFactor,
            screenshotName,
            viewRootDataList,
            isImprovedScreenCaptureInUse
        )
    }
}
