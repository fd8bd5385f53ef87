/*
 * A no-op occlusion repository that reports no composables to hide and ignores every add and clear
 * call.
 */
package com.uxcam.internals.screenshot

import com.uxcam.screenaction.models.OccludeComposable
import com.uxcam.screenshot.repository.ComposeOcclusionRepository

object EmptyComposeOcclusionRepository : ComposeOcclusionRepository {

    override fun getComposablesToHide() =
        emptyList<OccludeComposable>()

    override fun addComposable(composable: OccludeComposable) {

    }

    override fun clear() {

    }
}
