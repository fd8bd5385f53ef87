/*
 * Finishes a pixel-copy screenshot by layering extra content onto the config's canvas and then
 * handing the bitmap to the callback. Live surface views are snapshotted first, then dimmed
 * windows are drawn, then sensitive rectangles are filled and passed to ScreenshotTaker. Because
 * later draws cover earlier ones, this order keeps the occlusion on top of surface content.
 */
package com.uxcam.internals.screenshot

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.view.SurfaceView
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.runPixelCopyScreenshotTask(
    config: PixelCopyScreenshotConfig,
    activity: Activity,
    pipeline: ScreenshotTaker,
    bitmap: Bitmap,
) {
    try {
        // Collected surface views drop out here, so a list whose views are all gone skips
        // snapshotting.
        val surfaceViews = config.surfaceViewWeakReferenceList.mapNotNull { it.get() }
        surfaceViews.forEach { view: SurfaceView ->
            SurfaceSnapshotDrawer(view, config.canvas, dispatcher = pipeline.dispatcher)
                .captureSnapshot()
        }

        OcclusionRenderer(CaptureStrategy.DEFAULT).drawDimmedWindows(
            activity,
            config.bitmap,
            config.canvas,
            config.sensitiveViewCoordinates
        )

        val canvas = config.canvas

        // Each sensitive rectangle is filled solid, which covers its content in the captured
        // bitmap.
        if (config.sensitiveViewCoordinates.isNotEmpty()) {
            val fillPaint = Paint()
            fillPaint.color = Color.RED
            fillPaint.strokeWidth = 3f
            fillPaint.style = Paint.Style.FILL

            for (rect in config.sensitiveViewCoordinates) {
                canvas.drawRect(rect, fillPaint)
            }

            logTag(pipeline)
            config.sensitiveViewCoordinates.toString()
        }

        ScreenshotTaker.drawSensitiveRects(pipeline, config)

        config.callback.onScreenshotTaken(config.bitmap)
        bitmap.recycle()
    } catch (e: Exception) {
        logTag(this)
        e.message
        // On an exception the callback receives null instead of a bitmap, and the bitmap argument
        // is recycled on both paths.
        config.callback.onScreenshotTaken(null)
        bitmap.recycle()
    }
}
