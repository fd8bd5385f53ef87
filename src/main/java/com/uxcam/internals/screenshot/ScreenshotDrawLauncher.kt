/*
 * Draws the request's view onto its canvas on the main thread. It copies the drawing cache for
 * alternate web view requests and uses a plain View.draw otherwise.
 */
package com.uxcam.internals.screenshot

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ScreenshotDrawLauncher(
    private val scope: CoroutineScope,
    private val request: LegacyScreenshotConfig,
    private val session: ScreenshotRenderer
) {
    /**
     * Returns the Job, so callers can wait for the draw to finish.
     */
    fun start() = scope.launch(Dispatchers.Main) {
        System.currentTimeMillis()

        // The cache path needs both the alternate web view flag and a web view reference that is
        // still alive, otherwise it falls back to View.draw.
        if (request.isAltScreenshotForWebView && request.webView?.get() != null) {
            logTag(this)
            // Web views are drawn through the drawing cache instead of View.draw
            request.config?.view?.apply {
                isDrawingCacheEnabled = true
                val drawingCache = drawingCache
                request.canvas.drawBitmap(drawingCache, 0f, 0f, null)
                isDrawingCacheEnabled = false
            }
        } else {
            logTag(this)
            request.config?.view?.draw(request.canvas)
        }

        System.currentTimeMillis()
        logTag(this)
    }
}
