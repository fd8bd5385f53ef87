/*
 * Copies a SubcompositionInfo with only its name replaced by the label. The bounds and the same
 * children sequence are kept.
 */
package com.uxcam.internals.screenaction

internal class SubcompositionRenamer(private val label: String) : (ScreenNode.SubcompositionInfo) -> ScreenNode.SubcompositionInfo {
    override fun invoke(subcomposition: ScreenNode.SubcompositionInfo): ScreenNode.SubcompositionInfo =
        ScreenNode.SubcompositionInfo(
            name = label,
            bounds = subcomposition.bounds,
            children = subcomposition.children,
        )
}
