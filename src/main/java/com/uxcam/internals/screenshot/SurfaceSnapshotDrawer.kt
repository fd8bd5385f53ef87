/*
 * Copies a SurfaceView's pixels onto a canvas supplied by the caller, placed at the view's
 * position on screen. The default drawer creates a bitmap the size of the view and a new handler
 * thread for each capture. It checks the surface on that thread, posts the copy request to the
 * view's own thread, and receives the PixelCopy result back on the handler thread. Each exit path
 * quits that looper and reports one Boolean. For Flutter surface views, a failed copy falls back
 * to drawing the renderer's own bitmap.
 */
package com.uxcam.internals.screenshot

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.HandlerThread
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import com.uxcam.screenshot.utils.isFlutterSurfaceView
import io.flutter.embedding.android.FlutterSurfaceView
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * captureSnapshot runs the companion visibility check before the drawer, so the bitmap the drawer
 * creates gets positive dimensions.
 */
internal class SurfaceSnapshotDrawer(
    val surfaceView: SurfaceView,
    val canvas: Canvas,
    val drawer: SnapshotDrawer = PixelCopyDrawer(),
    val dispatcher: CoroutineDispatcher = Dispatchers.Main.immediate
) {
    class PixelCopyDrawer : SnapshotDrawer {
        override fun captureSnapshot(
            view: SurfaceView,
            canvas: Canvas,
            successStatusCallback: (Boolean) -> Unit
        ) {
            // The position is read once, at request time, and later placements on the canvas use
            // it.
            val locationOnScreen = IntArray(2)
            view.getLocationOnScreen(locationOnScreen)

            // Bitmap.createBitmap throws for a zero width or height, which isViewVisible rules out
            // on the captureSnapshot path.
            val bitmap = Bitmap.createBitmap(
                view.width,
                view.height,
                Bitmap.Config.ARGB_8888
            )

            // PixelCopy delivers its result on this looper, and every path below ends by quitting
            // it.
            val pixelCopyHandlerThread = HandlerThread("SurfaceSnapshotDrawer-PixelCopy")
            pixelCopyHandlerThread.start()
            val handler = Handler(pixelCopyHandlerThread.looper)

            try {
                handler.post {
                    onViewReady(view, bitmap, canvas, locationOnScreen, handler, successStatusCallback)
                }
            } catch (e: Exception) {
                fallback()
                pixelCopyHandlerThread.quitSafely()
                successStatusCallback(false)
            }
        }

        private fun onViewReady(
            view: SurfaceView,
            bitmap: Bitmap,
            canvas: Canvas,
            locationOnScreen: IntArray,
            pixelCopyHandler: Handler,
            successStatusCallback: (Boolean) -> Unit
        ) {
            // This runs on the handler thread, and a surface released since the request is
            // reported as a failure.
            if (!isSurfaceReady(view)) {
                fallback()
                pixelCopyHandler.looper.quitSafely()
                successStatusCallback(false)
                return
            }

            if (isFlutterSurfaceView(view)) {
                val flutterView = view as FlutterSurfaceView
                // When the pixel copy fails, draw the Flutter renderer's own bitmap instead
                val callback = { copied: Boolean ->
                    if (copied) {
                        // The looper was already quit in requestPixelCopy before this point.
                        successStatusCallback(true)
                    } else {
                        // This is also reached when captureWhenReady finds the surface invalid,
                        // because it reports false through this wrapper.
                        val drawn = drawFlutterBitmap(flutterView, canvas, locationOnScreen)
                        pixelCopyHandler.looper.quitSafely()
                        successStatusCallback(drawn)
                    }
                }
                captureWhenReady(flutterView, bitmap, pixelCopyHandler, callback, locationOnScreen, canvas)
            } else {
                captureWhenReady(view, bitmap, pixelCopyHandler, successStatusCallback, locationOnScreen, canvas)
            }
        }

        private fun isSurfaceReady(view: SurfaceView): Boolean {
            return try {
                // A null holder or a null surface counts as not ready.
                view.holder?.surface?.isValid == true
            } catch (e: Exception) {
                fallback()
                false
            }
        }

        private fun drawFlutterBitmap(
            flutterView: FlutterSurfaceView,
            canvas: Canvas,
            locationOnScreen: IntArray
        ): Boolean {
            val renderer = flutterView.attachedRenderer
            // The fallback succeeds only when a renderer is attached, is showing Flutter content
            // and has a bitmap.
            if (renderer != null && renderer.isDisplayingFlutterUi) {
                val bitmap = renderer.bitmap
                if (bitmap != null) {
                    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                    paint.isFilterBitmap = true
                    // The bitmap is scaled into the view's screen rectangle: for a 300x400 view at
                    // (100, 200), the destination is (100, 200, 400, 600).
                    canvas.drawBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height), RectF(
                        locationOnScreen[0].toFloat(), locationOnScreen[1].toFloat(),
                        flutterView.width.toFloat() + locationOnScreen[0].toFloat(),
                        flutterView.height + locationOnScreen[1].toFloat()
                    ), paint)
                    return true
                }
            }
            fallback()
            return false
        }

        private fun captureWhenReady(
            view: SurfaceView,
            bitmap: Bitmap,
            pixelCopyHandler: Handler,
            successStatusCallback: (Boolean) -> Unit,
            locationOnScreen: IntArray,
            canvas: Canvas
        ) {
            if (!isSurfaceReady(view)) {
                fallback()
                pixelCopyHandler.looper.quitSafely()
                successStatusCallback(false)
                return
            }
            // The surface is checked again because it may have been released after onViewReady.
            // The request itself is posted to the view's thread.
            view.post {
                requestPixelCopy(view, bitmap, pixelCopyHandler, successStatusCallback, locationOnScreen, canvas)
            }
        }

        private fun requestPixelCopy(
            view: SurfaceView,
            bitmap: Bitmap,
            pixelCopyHandler: Handler,
            successStatusCallback: (Boolean) -> Unit,
            locationOnScreen: IntArray,
            canvas: Canvas
        ) {
            try {
                PixelCopy.request(view, bitmap, { copyResult: Int ->
                    if (copyResult == PixelCopy.SUCCESS) {
                        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                        paint.isFilterBitmap = true
                        // Only a successful copy is drawn, into the same screen rectangle that
                        // drawFlutterBitmap uses.
                        canvas.drawBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height), RectF(
                            locationOnScreen[0].toFloat(), locationOnScreen[1].toFloat(),
                            view.width.toFloat() + locationOnScreen[0].toFloat(),
                            view.height.toFloat() + locationOnScreen[1].toFloat()
                        ), paint)
                    }
                    // quitSafely lets the current message finish, so the callback below and any
                    // Flutter fallback still run on this thread.
                    pixelCopyHandler.looper.quitSafely()
                    successStatusCallback(copyResult == PixelCopy.SUCCESS)
                }, pixelCopyHandler)
            } catch (e: Exception) {
                // A synchronous failure from the request skips drawing and reports false.
                pixelCopyHandler.looper.quitSafely()
                successStatusCallback(false)
            }
        }
    }

    companion object {
        internal fun isViewVisible(snapshotDrawer: SurfaceSnapshotDrawer): Boolean {
            val view = snapshotDrawer.surfaceView
            // isShown also requires every ancestor to be visible. The size checks keep
            // createBitmap from receiving zero.
            return view.visibility == View.VISIBLE && view.width > 0 && view.height > 0 && view.isShown
        }
    }
}
