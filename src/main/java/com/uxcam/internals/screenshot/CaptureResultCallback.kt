/*
 * Adapts a suspended coroutine's continuation into a Boolean callback that resumes it with the
 * result.
 */
package com.uxcam.internals.screenshot

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class CaptureResultCallback(private val continuation: Continuation<Boolean>) :
    (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        continuation.resume(success)
    }
}
