package com.uxcam.internals.screenaction

import android.view.ViewGroup
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntRect

/**
 * Represents a node in the Compose screen hierarchy.
 * Can be a layout node, a subcomposition or a view wrapper.
 */
sealed class ScreenNode {
    /**
     * Children are a lazy Sequence, so each iteration walks the underlying groups again.
     */
    data class LayoutNodeInfo(
        val name: String,
        val bounds: IntRect,
        val modifiers: List<Modifier>,
        val children: Sequence<ScreenNode>,
    ) : ScreenNode()

    /**
     * Wraps a classic ViewGroup found inside a composition.
     */
    data class AndroidViewInfo(
        val view: ViewGroup,
    ) : ScreenNode()

    /**
     * Bounds come from the group that hosts the subcomposition.
     */
    data class SubcompositionInfo(
        val name: String,
        val bounds: IntRect,
        val children: Sequence<ScreenNode>,
    ): ScreenNode()
}
