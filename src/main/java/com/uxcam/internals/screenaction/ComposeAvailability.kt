/*
 * Caches whether Compose classes load, computing it once on first read through
 * ComposeAvailabilityCheck.
 */
package com.uxcam.internals.screenaction

internal object ComposeAvailability {
    val composeAvailability = lazy(ComposeAvailabilityCheck)
}
