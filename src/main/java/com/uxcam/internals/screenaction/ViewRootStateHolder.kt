/*
 * Builds the shared CompositionReflection lazily, once; any failure in its constructor leaves it
 * null for all readers.
 */
package com.uxcam.internals.screenaction

import kotlin.Lazy
import kotlin.LazyThreadSafetyMode

object ViewRootStateHolder {
    val rootsState: Lazy<CompositionReflection?> =
        lazy(LazyThreadSafetyMode.PUBLICATION) {
            try { CompositionReflection() } catch (t: Throwable) { null }
        }
}
