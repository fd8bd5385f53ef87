/*
 * Turns a Compose tooling Group tree into sequences of ScreenNode by recursing through child
 * groups. Each group gains extra nodes: subcompositions found through the reflected root state,
 * and ViewGroups held in Ref slot data. Each NodeGroup becomes a LayoutNodeInfo, while other
 * groups are flattened into their children's results. SubcomposeLayout and AndroidView groups are
 * merged specially, so their subcompositions or views sit beneath their single layout node. The
 * mapper helpers call back into collectNodes, which forms the recursion.
 */
package com.uxcam.internals.screenaction

import android.view.ViewGroup
import androidx.compose.ui.node.Ref
import androidx.compose.ui.tooling.data.CallGroup
import androidx.compose.ui.tooling.data.Group
import androidx.compose.ui.tooling.data.NodeGroup
import com.uxcam.internals.screenaction.ScreenNode.AndroidViewInfo
import com.uxcam.internals.screenaction.ScreenNode.LayoutNodeInfo
import com.uxcam.internals.screenaction.ScreenNode.SubcompositionInfo

/**
 * Extracts and converts Compose node or View group to ScreenNode.
 */
object ComposeNodeExtractor {
    fun collectNodes(
        group: Group,
        previousGroupName: String,
    ): Sequence<ScreenNode> {
        // The first non-blank name seen on the way down is kept, so a call group named Button
        // passes Button down to the layout node beneath it. A null name becomes empty.
        val groupName = if (previousGroupName.isBlank()) {
            group.name ?: ""
        } else {
            previousGroupName
        }

        // With no reflection state, no compositions are looked up, and only Ref-held views add
        // extra children.
        val reflectionAccess = ViewRootStateHolder.rootsState.value
        val compositionContexts =
            reflectionAccess?.let { access ->
                group.data.asSequence()
                    .filter(RootTypeMatcher(access))
                    .mapNotNull(CompositionContextLookup)
            } ?: emptySequence()
        val subcompositionNodes =
            compositionContexts
                .flatMap(CompositionChildrenProvider)
                .map(SubcompositionMapper(group, groupName))
        // Slot data entries that are Ref objects holding a ViewGroup become AndroidViewInfo
        // children, and all other data is ignored.
        val childNodes = group.data
            .mapNotNull {
                (it as? Ref<*>)?.value as? ViewGroup
            }
            .map { ScreenNode.AndroidViewInfo(it) }
        val childrenNodesFromCompositionsAndViews = subcompositionNodes + childNodes

        // The merge happens only when every mapped node is a subcomposition except one layout node
        // with no children. In that case the subcompositions are nested under that node and
        // renamed, for example to "<subcomposition of LazyColumn>". Any other shape falls through
        // to the checks below.
        if (group.name == "SubcomposeLayout") {
            val mappedChildren = group.children.asSequence().flatMap(GroupChildMapper(groupName)) + childrenNodesFromCompositionsAndViews
            val (subcompositions, otherNodes) = mappedChildren.partition { it is SubcompositionInfo }
            if (subcompositions.isNotEmpty() && otherNodes.size == 1) {
                val node = otherNodes.single()
                if (node is LayoutNodeInfo && node.children.none()) {
                    val name = "<subcomposition of ${node.name}>"
                    return sequenceOf(
                        LayoutNodeInfo(
                            name = node.name,
                            bounds = node.bounds,
                            modifiers = node.modifiers,
                            children = (subcompositions as List<SubcompositionInfo>).asSequence().map(SubcompositionRenamer(name))
                        )
                    )
                }
            }
        }
        // This applies when exactly one non-view node is a layout node. That node is kept, and the
        // views are appended after its existing children. Other shapes fall through.
        if (group.name == "AndroidView" && group is CallGroup) {
            val mappedChildren = group.children.asSequence().flatMap(GroupNodeMapper(groupName)) + childrenNodesFromCompositionsAndViews
            val (androidViews, otherNodes) = mappedChildren.partition { it is AndroidViewInfo }
            if (androidViews.isNotEmpty() && otherNodes.size == 1) {
                val node = otherNodes.single()
                if (node is LayoutNodeInfo) {
                    return sequenceOf(
                        LayoutNodeInfo(
                            name = node.name,
                            bounds = node.bounds,
                            modifiers = node.modifiers,
                            children = node.children + androidViews
                        )
                    )
                }
            }
        }
        // Children restart with an empty inherited name, so each nested layout takes its own
        // nearest name instead of this node's.
        if (group is NodeGroup) {
            return sequenceOf(
               LayoutNodeInfo (
                    name = groupName,
                    bounds = group.box,
                    modifiers = group.modifierInfo.map { it.modifier},
                    children = group.children.asSequence().flatMap(RootGroupMapper) + childrenNodesFromCompositionsAndViews
                )
            )
        }
        // Non-node groups make no node of their own. Their children's nodes are returned flat,
        // followed by this group's extra nodes.
        val mappedChildren = group.children.asSequence().flatMap { collectNodes(it, groupName) } + childrenNodesFromCompositionsAndViews
        return mappedChildren
    }
}
