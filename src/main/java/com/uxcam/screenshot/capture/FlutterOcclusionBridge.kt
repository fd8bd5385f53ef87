/*
 * Asks a cross-platform delegate for occlusion rectangles matching a captured bitmap, and suspends
 * until its callback answers. markFrameStartIfNeeded stamps the frame start time early.
 * requestOcclusionsIfAvailable then sets the frame window and bitmap on the delegate. On the main
 * dispatcher it swaps in a one-shot result callback and triggers the listener. A mutex serialises
 * requests, so the delegate's shared fields and resultListener serve one request at a time. A
 * missing delegate or listener, an error thrown by the listener, or a timeout each yield an empty
 * list.
 */
package com.uxcam.screenshot.capture

import android.graphics.Bitmap
import android.graphics.Rect
import com.uxcam.internals.screenshot.OcclusionCallback
import com.uxcam.screenshot.screenshotTaker.CrossPlatformDelegate
import com.uxcam.screenshot.screenshotTaker.OcclusionRectRequestListener
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.resume

internal class FlutterOcclusionBridge(
	private val delegateProvider: () -> CrossPlatformDelegate?,
	private val timeoutMs: Long = 750,
	private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
) {
	private val mutex = Mutex()

	fun markFrameStartIfNeeded() {
		val delegate = delegateProvider() ?: return
		if (delegate.listener != null) {
			delegate.startScreenshotFrameTime = System.currentTimeMillis()
		}
	}

	suspend fun requestOcclusionsIfAvailable(
		bitmap: Bitmap,
		stopTimestampMs: Long = System.currentTimeMillis(),
	): List<Rect> {
		val delegate = delegateProvider() ?: return emptyList()
		val listener = delegate.listener ?: return emptyList()

		return mutex.withLock {
			// A zero start time counts as unset and is replaced with the current time.
			if (delegate.startScreenshotFrameTime == 0L) {
				delegate.startScreenshotFrameTime = System.currentTimeMillis()
			}
			delegate.stopScreenshotFrameTime = stopTimestampMs
			delegate.resultBitmap = bitmap

			withContext(mainDispatcher) {
				// After timeoutMs (750 ms by default), withTimeoutOrNull cancels the wait,
				// invokeOnCancellation restores the old callback, and the null result becomes an
				// empty list.
				val rects = withTimeoutOrNull(timeoutMs) {
					suspendCancellableCoroutine<List<Rect>> { continuation ->
						// The delegate's previous result listener is put back once the request ends.
						val previousListener = delegate.resultListener
						val responseListener = object : OcclusionCallback {
							override fun occlusionRectsForCurrentFrame(
								resultBitmap: Bitmap,
								rects: List<Rect?>?,
							) {
								if (previousListener != null) {
									delegate.resultListener = previousListener
								}
								// The isActive check drops callbacks that arrive after a timeout
								// or after an earlier resume.
								if (continuation.isActive) {
									continuation.resume(rects?.filterNotNull() ?: emptyList())
								}
							}
						}
						continuation.invokeOnCancellation {
							if (previousListener != null) {
								delegate.resultListener = previousListener
							}
						}
						delegate.resultListener = responseListener

						// A throwing listener resumes with no rects at once instead of waiting out
						// the timeout.
						try {
							listener.processOcclusionRectsForCurrentFrame(
								delegate.startScreenshotFrameTime,
								delegate.stopScreenshotFrameTime,
							)
						} catch (e: Throwable) {
							if (previousListener != null) {
								delegate.resultListener = previousListener
							}
							if (continuation.isActive) {
								continuation.resume(emptyList())
							}
						}
					}
				}
				rects ?: emptyList()
			}
		}
	}
}
