/*
 * Reads a composition context's composers through the reflected implementation class and field
 * held in ViewRootStateHolder, and returns them as a lazy sequence.
 */
package com.uxcam.internals.screenaction

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionContext

internal object CompositionChildrenProvider : (CompositionContext) -> Sequence<Composer> {
    override fun invoke(compositionContext: CompositionContext): Sequence<Composer> {
        val composers =
            ViewRootStateHolder.rootsState.value?.let {
                when {
                    // Each of these cases yields no composers: a context of another class, missing
                    // state, or a field value that is not Iterable.
                    !it.implClass.isInstance(compositionContext) -> emptyList()
                    else -> it.composersField.get(compositionContext) as? Iterable<Composer> ?: emptyList()
                }
            } ?: emptyList()
        return composers.asSequence()
    }
}
