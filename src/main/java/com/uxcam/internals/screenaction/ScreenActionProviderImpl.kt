/*
 * Resolves the screen action for one gesture on the view system and reports it through onResult,
 * synchronously on every path. A missing gesture, tapped view, cleared view reference or root
 * list, or a gesture inside an occluded composable, yields null. Otherwise the view-system
 * provider builds the action and is told whether the shared occlusion checker flags the tapped
 * view.
 */
package com.uxcam.internals.screenaction

import android.view.View
import com.uxcam.screenaction.ScreenActionProvider
import com.uxcam.screenaction.compose.ComposeRootsProvider
import com.uxcam.screenaction.compose.ComposeScreenActionProvider
import com.uxcam.screenaction.di.ScreenActionModule
import com.uxcam.screenaction.models.GestureData
import com.uxcam.screenaction.models.OccludeComposable
import com.uxcam.screenaction.models.ScreenAction
import com.uxcam.screenaction.models.UXCamOccludeView
import com.uxcam.screenaction.models.UXCamView
import com.uxcam.screenaction.models.ViewRootData
import com.uxcam.screenaction.utils.isGestureInOccludedComposable
import com.uxcam.screenaction.views.ViewSystemScreenActionProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

class ScreenActionProviderImpl(
    private val viewSystemScreenActionProvider: ViewSystemScreenActionProvider,
    private val composeProvider: ComposeScreenActionProvider?,
    private val composeRootsProvider: ComposeRootsProvider?
) : ScreenActionProvider, CoroutineScope {

    /**
     * Each read builds a new Job on the main dispatcher, so coroutines launched from this scope
     * share no parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.Main

    override fun getScreenAction(
        screenWidthDpi: Float,
        tappedView: UXCamView?,
        occludedViews: List<UXCamOccludeView>,
        gestureData: GestureData?,
        roots: List<ViewRootData>?,
        occludedComposables: List<OccludeComposable>,
        onResult: (ScreenAction?) -> Unit
    ) {
        if (gestureData == null) {
            onResult(null)
            return
        }

        // This runs before the remaining checks, so the shared checker holds this call's occluded
        // views even when the result is null. The occlusion check below relies on that list.
        ScreenActionModule.instance.occludedViewChecker?.occludedViewList = occludedViews

        if (tappedView == null || tappedView.view.get() == null || roots == null) {
            onResult(null)
            return
        }
        if (isGestureInOccludedComposable(occludedComposables, gestureData)) {
            onResult(null)
            return
        }

        val provider = viewSystemScreenActionProvider
        val v = tappedView.view.get()
        val isOccluded = ScreenActionModule.instance.occludedViewChecker?.check(v!!)
        // isOccluded must be non-null here, which needs the module to have an occlusion checker.
        onResult(provider.getScreenAction(tappedView, screenWidthDpi, isOccluded!!))
    }
}
