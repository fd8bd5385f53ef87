/*
 * Recurses into collectNodes with an empty inherited name, so each child group uses its own name.
 */
package com.uxcam.internals.screenaction

import androidx.compose.ui.tooling.data.Group

internal object RootGroupMapper : (Group) -> Sequence<ScreenNode> {
    override fun invoke(group: Group): Sequence<ScreenNode> {
        return ComposeNodeExtractor.collectNodes(group, "")
    }
}
