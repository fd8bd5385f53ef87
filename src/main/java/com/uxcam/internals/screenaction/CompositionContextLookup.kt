/*
 * Reads a root's CompositionContext through the shared reflection field, returning null when the
 * reflection state or field is unavailable or the value has another type.
 */
package com.uxcam.internals.screenaction

import androidx.compose.runtime.CompositionContext
import java.lang.reflect.Field

object CompositionContextLookup : (Any?) -> CompositionContext? {
    override fun invoke(root: Any?): CompositionContext? {
        val rootsState = ViewRootStateHolder.rootsState.value
        val refField: Field? = rootsState?.refField
        val tree = refField?.get(root)
        return if (tree is CompositionContext) tree else null
    }
}
