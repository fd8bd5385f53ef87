/*
 * Supplies the device's monotonic time since boot, in milliseconds, as a callable.
 */
package com.uxcam.internals

import android.os.SystemClock

object ElapsedRealtime : () -> Long {
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
