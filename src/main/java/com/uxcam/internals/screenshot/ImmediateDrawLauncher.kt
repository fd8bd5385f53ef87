/*
 * Draws the request's view onto its canvas on the main thread, without re-dispatching when already
 * there.
 */
package com.uxcam.internals.screenshot

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ImmediateDrawLauncher(
    private val scope: CoroutineScope,
    private val request: LegacyScreenshotConfig
) {
    fun start() = scope.launch(Dispatchers.Main.immediate) {
        request.config!!.view.draw(request.canvas)
    }
}
