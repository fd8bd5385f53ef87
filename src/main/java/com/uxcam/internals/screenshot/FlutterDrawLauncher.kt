/*
 * Paints the frames of Flutter views and Flutter surface views onto the request's canvas on the
 * main thread, each at its on-screen position. Both lists come from the request's Flutter config
 * and are drawn only when the request is marked as Flutter. Each renderer is read from the view's
 * flutterRenderer field by reflection.
 */
package com.uxcam.internals.screenshot

import android.graphics.Bitmap
import com.uxcam.screenaction.utils.ReflectionUtil
import io.flutter.embedding.engine.renderer.FlutterRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class FlutterDrawLauncher(
    private val scope: CoroutineScope,
    private val session: ScreenshotRenderer,
    private val request: LegacyScreenshotConfig
) {
    /**
     * Returns the launched Job, so a caller can join it to wait until the canvas is painted.
     */
    fun start() = scope.launch(Dispatchers.Main) {
        logTag(session)
        val canvas = request.canvas
        request.flutterConfig?.flutterViews?.apply {
            if (request.isFlutter && isNotEmpty()) {
                forEach {
                    val flutterView = it.get()

                    val location = IntArray(2)
                    flutterView?.apply {
                        // Screen coordinates become the draw offset, so a view at (0, 240) is
                        // painted 240 pixels down the canvas.
                        getLocationOnScreen(location)
                        try {
                            // If the field cannot be read as a FlutterRenderer, return@forEach
                            // skips only this view.
                            val renderer = ReflectionUtil.getFieldValueFlutter(
                                "flutterRenderer",
                                this
                            ) as? FlutterRenderer
                                ?: return@forEach

                            val bitmap: Bitmap? = renderer.bitmap
                            // Nothing is drawn for a view whose renderer yields no bitmap.
                            if (bitmap != null) {
                                canvas.drawBitmap(
                                    bitmap,
                                    location[0].toFloat(),
                                    location[1].toFloat(),
                                    null
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        logTag(session)
        request.flutterConfig?.apply {
            if (request.isFlutter && flutterSurfaceViews.isNotEmpty()) {
                try {
                    // The try wraps the whole loop, so an exception on one surface view, such as a
                    // failed cast, stops drawing of the surface views after it.
                    flutterSurfaceViews.forEach {
                        val flutterRenderer: FlutterRenderer = ReflectionUtil.getFieldValueFlutter(
                            "flutterRenderer",
                            it.get()
                        ) as FlutterRenderer
                        val location = IntArray(2)
                        it.get()?.apply {
                            getLocationOnScreen(location)
                        }
                        canvas.drawBitmap(
                            flutterRenderer.bitmap,
                            location[0].toFloat(),
                            location[1].toFloat(),
                            null
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
