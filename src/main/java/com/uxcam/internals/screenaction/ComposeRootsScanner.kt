/*
 * Wraps each given View as a ScannableView and joins the Compose roots found under each one,
 * keeping the input order.
 */
package com.uxcam.internals.screenaction

import android.view.View
import com.uxcam.screenaction.compose.ComposeRootsProvider
import com.uxcam.screenaction.compose.ScannableView
import com.uxcam.screenaction.compose.getComposeRoots

class ComposeRootsScanner : ComposeRootsProvider {
    override fun getComposeRoots(views: List<View>): List<ScannableView> {
        return views.map { ScannableView.AndroidView(it) }.flatMap { getComposeRoots(it) }
    }
}
