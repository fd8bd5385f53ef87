/*
 * Copies an activity's window into a bitmap with PixelCopy and draws it onto the config's canvas.
 * It then fills the screen areas of composables marked for hiding in red and hands config.bitmap
 * to the config callback. PixelCopy reports completion on the main thread, while masking and the
 * callback run in a coroutine on the injected dispatcher. When there is no Activity or the window
 * has no size, config.bitmap is returned at once without masking.
 */
package com.uxcam.internals.screenshot

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import com.uxcam.screenaction.models.OccludeComposable
import com.uxcam.screenshot.di.ScreenshotModule
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.ArrayList

class ScreenshotTaker(val dispatcher: CoroutineDispatcher) :
    ScreenshotTakerInterface {

    /**
     * Takes a screenshot of the given activity using PixelCopy API
     */
    override fun takeScreenshot(config: PixelCopyScreenshotConfig) {
        // PixelCopy delivers its result through this handler, so onPixelCopyFinished runs on the
        // main thread.
        val handler = Handler(Looper.getMainLooper())
        val currentActivity = config.context as? Activity
        
        // Without an Activity there is no window to copy, so the caller gets config.bitmap back
        // unchanged and unmasked.
        if (currentActivity == null) {
            config.callback.onScreenshotTaken(config.bitmap)
            return
        }

        val decorView = currentActivity.window.peekDecorView()
        // peekDecorView does not create a decor view. A missing one, or a zero width or height,
        // skips capture because createBitmap rejects sizes of zero.
        if (decorView == null || decorView.width <= 0 || decorView.height <= 0) {
            config.callback.onScreenshotTaken(config.bitmap)
            return
        }

        // ARGB_8888 takes 4 bytes per pixel and RGB_565 takes 2, so a 1080x2400 window needs about
        // 10.4 MB or 5.2 MB; the smaller format is tried only after an OutOfMemoryError.
        val bitmap = try {
            Bitmap.createBitmap(decorView.width, decorView.height, Bitmap.Config.ARGB_8888)
        } catch (ex: OutOfMemoryError) {
            Bitmap.createBitmap(decorView.width, decorView.height, Bitmap.Config.RGB_565)
        }

        try {
            ScreenshotModule.getInstance().flutterDelegate.startScreenshotFrameTime =
                System.currentTimeMillis()

            PixelCopy.request(
                currentActivity.window,
                bitmap,
                { i ->
                    onPixelCopyFinished(bitmap, config, this, currentActivity, i)
                },
                handler
            )
        } catch (e: Exception) {
            // If the request throws, no pixels were copied, yet masking and the callback still run
            // on the dispatcher.
            ScreenshotFallbackHandler.handleFallback(this)
            e.message

            CoroutineScope(dispatcher).launch {
                drawSensitiveRects(this@ScreenshotTaker, config)
                config.callback.onScreenshotTaken(config.bitmap)
            }
        }
    }

    companion object {
        @JvmStatic
        private fun onPixelCopyFinished(
            bitmap: Bitmap,
            config: PixelCopyScreenshotConfig,
            screenshotTaker: ScreenshotTaker,
            currentActivity: Activity,
            i: Int,
        ) {
            if (i == PixelCopy.SUCCESS) {
                ScreenshotModule.getInstance().flutterDelegate.stopScreenshotFrameTime =
                    System.currentTimeMillis()

                // Draw the bitmap on the canvas from the config
                val src = Rect(0, 0, bitmap.width, bitmap.height)
                // src and dest both cover the whole bitmap, so it is drawn onto config.canvas at
                // 1:1 without scaling.
                val dest = Rect(0, 0, bitmap.width, bitmap.height)
                config.canvas.drawBitmap(bitmap, src, dest, null)

            } else {
                ScreenshotFallbackHandler.handleFallback(screenshotTaker)
            }

            // This runs after both success and failure, so the callback fires whatever the copy
            // result.
            CoroutineScope(screenshotTaker.dispatcher).launch {
                drawSensitiveRects(screenshotTaker, config)
                config.callback.onScreenshotTaken(config.bitmap)
            }
        }

        @JvmStatic
        private fun drawSensitiveRects(
            screenshotTaker: ScreenshotTaker,
            config: PixelCopyScreenshotConfig,
        ) {
            val sensitiveRects = ArrayList<RectF>()
            val composableToHideList = ArrayList<OccludeComposable>()

            val composableRepo =
                ScreenshotModule.getInstance().composeOcclusionRepository.getComposablesToHide()

            composableRepo.forEach { composable ->
                composableToHideList.add(composable)
            }

            sensitiveRects.addAll(
                ScreenshotModule.getInstance().sensitiveViewsFinder.getSensitiveViewCoordinatesForComposables(
                    composableToHideList
                )
            )

            val canvas = config.canvas

            // With nothing to hide, the canvas is left untouched and handleFallback is not called.
            if (sensitiveRects.isEmpty()) return

            val paint = Paint()
            paint.color = Color.RED
            paint.strokeWidth = 3f
            paint.style = Paint.Style.FILL

            // Each rectangle is filled solid red over whatever config.canvas draws into.
            sensitiveRects.forEach {
                canvas.drawRect(it, paint)
            }

            ScreenshotFallbackHandler.handleFallback(screenshotTaker)
            sensitiveRects.toString()
        }
    }
}
