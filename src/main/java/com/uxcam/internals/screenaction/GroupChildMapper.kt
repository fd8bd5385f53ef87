/*
 * Maps a child group to screen nodes through collectNodes, passing the fixed label down as the
 * inherited name.
 */
package com.uxcam.internals.screenaction

import androidx.compose.ui.tooling.data.Group

internal class GroupChildMapper(private val label: String) : (Group) -> Sequence<ScreenNode> {
    override fun invoke(group: Group): Sequence<ScreenNode> =
        ComposeNodeExtractor.collectNodes(group, label)
}
