/*
 * Bundles an activity, its target bitmap, optional map and Flutter inputs, capture flags, the
 * scaling factor and the view roots for one screenshot. occlusionList and
 * surfaceViewWeakReferenceList are var, so they can be replaced after construction, and the weak
 * references do not keep the views alive.
 */
package com.uxcam.internals.screenshot

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.RectF
import android.view.SurfaceView
import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.uxcam.screenaction.models.ViewRootData
import java.lang.ref.WeakReference

data class ScreenshotTakerConfig(
    val activity: Activity,
    val bitmap: Bitmap,
    val googleMapView: WeakReference<View>?,
    val googleMap: GoogleMap?,
    val flutterConfig: FlutterConfig?,
    val isImprovedScreenCaptureInUse: Boolean,
    val isPixelCopySupported: Boolean,
    val isPausedForAnotherApp: Boolean,
    val isRecordingPaused: Boolean,
    val scalingFactor: ScalingFactor,
    val viewRootDataList: List<ViewRootData>,
    var occlusionList: List<RectF>,
    var surfaceViewWeakReferenceList: List<WeakReference<SurfaceView>>
)
