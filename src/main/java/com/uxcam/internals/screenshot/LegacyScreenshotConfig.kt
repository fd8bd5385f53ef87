/*
 * Holds the inputs for one capture pass: the window's root data, the target bitmap and canvas,
 * Flutter surfaces, map references and bitmap, and the API level that selects the drawing path.
 */
package com.uxcam.internals.screenshot

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.webkit.WebView
import com.google.android.gms.maps.GoogleMap
import com.uxcam.screenaction.models.ViewRootData
import java.lang.ref.WeakReference

data class LegacyScreenshotConfig(
	val config: ViewRootData?,
	val bitmap: Bitmap,
	val canvas: Canvas,
	val flutterConfig: FlutterConfig?,
	val googleMap: GoogleMap?,
	val sdkInt: Int,
	val isAltScreenshotForWebView: Boolean = true,
	val webView: WeakReference<WebView>?,
	val isFlutter: Boolean,
	val googleMapView: WeakReference<View>?,
	val mapBitmap: Bitmap?
)
