/*
 * Serves as a Throwable handler that ignores the error it receives. It forwards the bitmap it was
 * built with, plus the stored capture settings, to the processor, so the step that failed still
 * ends with that bitmap being processed.
 */
package com.uxcam.internals.screenshot

import android.app.Activity
import android.graphics.Bitmap
import com.uxcam.screenaction.models.ViewRootData
import com.uxcam.screenshot.helper.OnScreenshotTakenCallback

class ScreenshotFailureLambda(
    private val processor: ScreenshotProcessor,
    private val viewRootDataList: MutableList<ViewRootData>?,
    private val scalingFactor: ScalingFactor,
    private val isImprovedScreenCaptureInUse: Boolean,
    private val activity: Activity,
    private val screenshotName: String,
    private val callback: OnScreenshotTakenCallback,
    private val bitmap: Bitmap,
) :
    (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        processor.process(
            activity,
            bitmap,
            callback,
            scalingFactor,
            screenshotName,
            viewRootDataList,
            isImprovedScreenCaptureInUse
        )
    }
}
