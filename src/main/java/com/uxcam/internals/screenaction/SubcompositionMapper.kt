/*
 * Builds a SubcompositionInfo for one subcomposer. It is named by the label and takes the outer
 * group's box as bounds. Its children come from turning the composer's composition data into a
 * tree and collecting it again with no inherited name.
 */
package com.uxcam.internals.screenaction

import androidx.compose.runtime.Composer
import androidx.compose.ui.tooling.data.Group
import androidx.compose.ui.tooling.data.asTree

internal class SubcompositionMapper(
    private val rootGroup: Group,
    private val label: String,
) :
    (Composer) -> ScreenNode.SubcompositionInfo {
    override fun invoke(subcomposer: Composer): ScreenNode.SubcompositionInfo {
        return ScreenNode.SubcompositionInfo(
            name = label,
            bounds = rootGroup.box,
            children = ComposeNodeExtractor
                .collectNodes(
                    subcomposer.compositionData.asTree(),
                    ""
                ),
        )
    }
}
