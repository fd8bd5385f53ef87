/*
 * Draws one window into the canvas of a LegacyScreenshotConfig. A dim layer is painted first when
 * the window dims what is behind it. On API 23 and above, for an attached view, the view is drawn
 * through ScreenshotDrawLauncher, then any Flutter surfaces, then the map bitmap, and finally
 * dimmed windows through OcclusionRenderer. A live map snapshot is requested asynchronously and
 * delivered to the caller's listener. Below API 23, ImmediateDrawLauncher does the drawing.
 */
package com.uxcam.internals.screenshot

import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.google.android.gms.maps.GoogleMap
import com.uxcam.screenaction.utils.Util
import io.flutter.embedding.android.FlutterSurfaceView
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class ScreenshotRenderer : ScreenshotStep {
	interface MapSnapshotCallback {
		fun onSnapshot(snapshot: Bitmap?)
	}

	@Throws(InterruptedException::class)
	override fun capture(
		screenshotConfig: LegacyScreenshotConfig,
		googleMapFound: MapFoundListener
	) {
		screenshotConfig.config?.run {
			// For example, dimAmount 0.6 gives alpha 153. The black fill is drawn before the
			// window content, so that content is painted over it.
			if (this.layoutParams.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND == WindowManager.LayoutParams.FLAG_DIM_BEHIND) {
				val dimAmount: Float = this.layoutParams.dimAmount
				val adjAlpha = (dimAmount * 255).toInt()
				screenshotConfig.canvas.drawARGB(adjAlpha, 0, 0, 0)
			}
		}

		if (screenshotConfig.sdkInt >= Build.VERSION_CODES.M) {
			// A detached view gets nothing beyond the dim layer.
			if (screenshotConfig.config!!.view.isAttachedToWindow) {
				// runBlocking holds the calling thread until the draw launcher finishes, and only
				// then does the fallback handler run.
				runBlocking {
					ScreenshotDrawLauncher(this, screenshotConfig, this@ScreenshotRenderer).start()
				}
				ScreenshotFallbackHandler.handle(this)

				val canvas = screenshotConfig.canvas
				if (screenshotConfig.isFlutter) {
					screenshotConfig.flutterConfig?.run {
						if (this.surfaceViews.isNotEmpty()) {
							val flutterSurfaceViews: List<WeakReference<FlutterSurfaceView>> =
								this.surfaceViews
							val startTime = System.currentTimeMillis()
							// Surfaces are drawn one after another, each on its drawer's
							// dispatcher; cleared references are skipped.
							runBlocking {
								for (flutterSurfaceViewRef in flutterSurfaceViews) {
									flutterSurfaceViewRef.get()?.let {
										val drawer = SurfaceSnapshotDrawer(it, canvas)
										withContext(drawer.dispatcher) {
											CaptureSnapshotLambda(drawer).invoke()
										}
									}
								}
							}
							val endTime = System.currentTimeMillis()

							ScreenshotFallbackHandler.handle(this@ScreenshotRenderer)
						}
					}
				}
				val googleMap = screenshotConfig.googleMap
				try {
					val mapView: View? = if (null != screenshotConfig.googleMapView) {
						screenshotConfig.googleMapView.get()
					} else {
						null
					}
					var mapFound = false
					// A map counts as found only if its view is shown and has been measured with a
					// nonzero size.
					if (mapView != null && mapView.isShown && mapView.measuredWidth > 0 && mapView.measuredHeight > 0) {
						mapFound = true
					}
					if (mapView != null && mapFound && null != screenshotConfig.mapBitmap) {
						val location = IntArray(2)
						// The cached map bitmap is placed at the map view's position on screen.
						mapView.getLocationOnScreen(location)
						val left = location[0].toFloat()
						val top = location[1].toFloat()

						canvas.drawBitmap(screenshotConfig.mapBitmap, left, top, null)
					}
					if (null != googleMap && mapFound) {
						// The snapshot arrives later through the callback, possibly after capture
						// has returned, and is passed to googleMapFound.
						googleMap.snapshot(GoogleMap.SnapshotReadyCallback { snapshot ->
							this@ScreenshotRenderer.deliverSnapshot(googleMapFound, snapshot)
						})
					}
				} catch (exception: Exception) {
					// A failure in the map step is printed and does not prevent the dimmed-window
					// step below.
					exception.printStackTrace()
				}

				// Dimmed windows of the current activity are drawn last, over the view, Flutter
				// and map content.
				OcclusionRenderer(CaptureStrategy.DEFAULT).drawDimmedWindows(
					Util.getCurrentActivity(),
					screenshotConfig.bitmap,
					screenshotConfig.canvas,
					null
				)
			}
		} else {
			// Below API 23 this replaces the whole attached-view path; only the dim layer above
			// has already been drawn.
			runBlocking {
				ImmediateDrawLauncher(screenshotConfig).invoke()
			}
		}
	}

	private fun deliverSnapshot(
		googleMapFound: MapSnapshotCallback,
		snapshot: Bitmap?
	) {
		googleMapFound.onSnapshot(snapshot)
	}
}
