/*
 * Suspends the caller until the snapshot drawer reports a result, returning false without drawing
 * when the surface view is hidden or zero-sized, or when starting the capture throws.
 */
package com.uxcam.internals.screenshot

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.suspendCoroutine

internal suspend fun CoroutineScope.captureSnapshot(snapshotDrawer: SurfaceSnapshotDrawer): Boolean {
    return try {
        if (!SurfaceSnapshotDrawer.isViewVisible(snapshotDrawer)) {
            fallback()
            return false
        }
        // The drawer must invoke the callback exactly once, because resuming a continuation a
        // second time throws.
        return suspendCoroutine { continuation ->
            snapshotDrawer.drawer.captureSnapshot(
                snapshotDrawer.surfaceView,
                snapshotDrawer.canvas,
                CaptureResultCallback(continuation)
            )
        }
    } catch (e: Exception) {
        fallback()
        return false
    }
}
