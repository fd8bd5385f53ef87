/*
 * Tracks the screen area covered by the soft keyboard over one activity's root view and returns it
 * as rectangles. attach picks one source. On API 30 and above, or when config.source is INSETS, it
 * registers an IME window-insets listener and, optionally, an animation callback. Otherwise a
 * global-layout listener infers the keyboard height from drops in the visible display frame
 * height. Both sources write the shared fields insets, insetsVisible, animationFraction and
 * overlayHeight, which computeOverlayRects reads, trying insets first. attach calls reset first,
 * so listeners on a previous root view are removed before new ones are added.
 */
package com.uxcam.internals.screenshot

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import com.uxcam.screenshot.keyboardoverlay.KeyboardOverlayConfig
import java.lang.ref.WeakReference

internal class KeyboardOverlayTracker(
	private val config: KeyboardOverlayConfig = KeyboardOverlayConfig()
) {
	/**
	 * Weak references, so the tracker does not keep a finished activity or its views alive.
	 */
	private var activityRef: WeakReference<Activity>? = null
	private var rootViewRef: WeakReference<View>? = null
	/**
	 * The installed listener and callbacks are stored so reset can unregister exactly what attach
	 * registered.
	 */
	private var insetsListener: OnApplyWindowInsetsListener? = null
	private var animationCallback: WindowInsetsAnimationCompat.Callback? = null
	private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

	/**
	 * Time of the last refresh that was not debounced; 0 makes the next computeOverlayRects call
	 * refresh.
	 */
	private var lastUpdateTime: Long = 0
	private var insets: Insets = Insets.NONE
	private var insetsVisible: Boolean = false
	/**
	 * Progress of the IME animation, from 0 to 1; 1f treats the insets as fully applied.
	 */
	private var animationFraction: Float = 1f

	/**
	 * Visible frame height from the previous layout pass; 0 means no baseline has been recorded
	 * yet.
	 */
	private var lastWindowHeight: Int = 0
	/**
	 * Keyboard height in pixels from the layout heuristic: -1 means unknown, 0 means hidden.
	 */
	private var overlayHeight: Int = -1

	fun attach(activity: Activity) {
		// Attaching the same activity again while its root view is alive does nothing, so existing
		// listeners and state are kept.
		if (activityRef?.get() == activity && rootViewRef?.get() != null) return
		reset()
		activityRef = WeakReference(activity)

		// If the content view is missing, attach returns with activityRef set but no listeners
		// installed.
		val rootView = activity.findViewById<View>(android.R.id.content)?.rootView ?: return
		rootViewRef = WeakReference(rootView)

		// On API 30 and above the insets source is used whatever config.source says.
		if (Build.VERSION.SDK_INT >= 30 || config.source == OverlaySource.INSETS) {
			registerInsetListeners(rootView)
		} else {
			installLayoutListener(rootView)
		}
	}

	/**
	 * Detaches each stored listener from the root view, if that view still exists, then restores
	 * every field to its initial value.
	 */
	fun reset() {
		rootViewRef?.get()?.let { rootView ->
			insetsListener?.let { ViewCompat.setOnApplyWindowInsetsListener(rootView, null) }
			animationCallback?.let { ViewCompat.setWindowInsetsAnimationCallback(rootView, null) }
			globalLayoutListener?.let { rootView.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
		}
		activityRef = null
		rootViewRef = null
		insetsListener = null
		animationCallback = null
		globalLayoutListener = null
		insets = Insets.NONE
		insetsVisible = false
		animationFraction = 1f
		lastWindowHeight = 0
		overlayHeight = -1
		lastUpdateTime = 0
	}

	fun computeOverlayRects(): List<Rect> {
		val now = System.currentTimeMillis()

		// 1. Debounce logic
		val debounced = config.debounceMs > 0 && (now - lastUpdateTime < config.debounceMs)
		// Example with debounceMs 100: a refresh at t records t, a call at t+50 reuses cached
		// state, and a call at t+120 refreshes again.
		if (!debounced) lastUpdateTime = now

		// 2. Refresh state
		rootViewRef?.get()?.takeIf { !debounced }?.let { root ->
			ViewCompat.getRootWindowInsets(root)?.let { current ->
				val currentInsets = current.getInsets(WindowInsetsCompat.Type.ime())
				// Visibility is the OR of the IME visibility flag, any positive inset side and a
				// nonzero animation fraction.
				val currentVisible = current.isVisible(WindowInsetsCompat.Type.ime()) ||
						currentInsets.left > 0 || currentInsets.top > 0 ||
						currentInsets.right > 0 || currentInsets.bottom > 0 ||
						animationFraction > 0f
				insets = currentInsets
				insetsVisible = currentVisible
			}
		}

		// 3. Logic for System Insets Strategy
		if (insetsVisible && insets != Insets.NONE) {
			// Insets are scaled by animation progress, so the mask follows the keyboard while it
			// slides.
			val results = scaledOverlayRects(insets, animationFraction)
			if (config.skipFloating && results.isEmpty()) return emptyList()
			return results
		}

		// 4. Logic for Height Heuristic Strategy
		val staticHeight = overlayHeight
		// The height heuristic is used only when the insets path did not return.
		if (staticHeight > 0) {
			val view = rootViewRef?.get()
			val width = view?.width ?: 0
			// With root width 1080, height 2400 and overlayHeight 800, this gives Rect(0, 1600,
			// 1080, 2400). If the view is gone, the rect runs from 0 to overlayHeight with width
			// 0.
			val height = view?.height ?: staticHeight
			return listOf(Rect(0, height - staticHeight, width, height))
		}

		return emptyList()
	}

	private fun installLayoutListener(rootView: View) {
		val listener = ViewTreeObserver.OnGlobalLayoutListener { onGlobalLayout(rootView) }
		globalLayoutListener = listener
		rootView.viewTreeObserver?.addOnGlobalLayoutListener(listener)
	}

	/**
	 * Compares the visible frame height with the previous pass using a 200-pixel threshold. For
	 * example, a drop from 2200 to 1400 gives 800, minus a 48-pixel system bar, so 752. A rise of
	 * more than 200 sets 0, meaning hidden. Smaller changes and the first pass leave overlayHeight
	 * unchanged.
	 */
	private fun onGlobalLayout(rootView: View) {
		val visibleFrame = Rect()
		rootView.getWindowVisibleDisplayFrame(visibleFrame)

		val currentHeight = visibleFrame.height()
		var computedHeight: Int = -1

		if (lastWindowHeight != 0) {
			if (lastWindowHeight > currentHeight + 200) {
				computedHeight = lastWindowHeight - currentHeight
				activityRef?.get()?.let {
					ViewCompat.getRootWindowInsets(rootView)?.let { insets ->
						val sysBottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
						computedHeight = (computedHeight - sysBottom).coerceAtLeast(0)
					}
				}
			} else if (lastWindowHeight + 200 < currentHeight) {
				computedHeight = 0
			}
		}

		// The baseline moves on every layout, so each pass is compared with the one before it, not
		// with the first.
		lastWindowHeight = currentHeight
		if (computedHeight != -1) {
			overlayHeight = computedHeight
			insetsVisible = overlayHeight > 0 // Update state for compute calls
		}
	}

	private fun registerInsetListeners(rootView: View) {
		// Stores the IME insets and visibility, then returns the received insets without consuming
		// any.
		insetsListener = OnApplyWindowInsetsListener { _, windowInsets ->
			val newInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
			insets = newInsets
			insetsVisible = windowInsets.isVisible(WindowInsetsCompat.Type.ime())
			windowInsets
		}
		ViewCompat.setOnApplyWindowInsetsListener(rootView, insetsListener)

		if (config.animationPolicy == AnimationPolicy.ANIMATED) {
			val callback =
				object : WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_STOP) {
					override fun onProgress(
						insets: WindowInsetsCompat,
						runningAnimations: MutableList<WindowInsetsAnimationCompat>
					): WindowInsetsCompat {
						// Only the first running animation whose type mask includes the IME
						// updates the fraction.
						val imeAnim = runningAnimations.firstOrNull { (it.typeMask and WindowInsetsCompat.Type.ime()) != 0 }
						imeAnim?.let { animationFraction = it.fraction }
						return insets
					}

					override fun onEnd(animation: WindowInsetsAnimationCompat) {
						super.onEnd(animation)
						if (config.animationPolicy != AnimationPolicy.FREEZE_ON_END) {
							animationFraction = 1f
						}
					}
				}
			animationCallback = callback
			ViewCompat.setWindowInsetsAnimationCallback(rootView, callback)
		}

		// Initial Capture
		ViewCompat.getRootWindowInsets(rootView)?.let {
			insets = it.getInsets(WindowInsetsCompat.Type.ime())
			insetsVisible = it.isVisible(WindowInsetsCompat.Type.ime())
		}
		ViewCompat.requestApplyInsets(rootView)
	}

	/**
	 * Scales each side by the fraction and truncates it, returning one rect per positive side in
	 * the order bottom, left, right, top. For example, bottom 900 at fraction 0.5 gives 450, so on
	 * a 1080x2400 root the rect is (0, 1950, 1080, 2400). Returns an empty list if the root view
	 * is gone or not yet laid out.
	 */
	private fun scaledOverlayRects(insets: Insets, fraction: Float): ArrayList<Rect> {
		val results = ArrayList<Rect>()
		val rootView = rootViewRef?.get() ?: return results
		val width = rootView.width
		val height = rootView.height

		if (width <= 0 || height <= 0) return results

		val scaled = Insets.of(
			(insets.left * fraction).toInt(),
			(insets.top * fraction).toInt(),
			(insets.right * fraction).toInt(),
			(insets.bottom * fraction).toInt()
		)

		if (scaled.bottom > 0) results += Rect(0, height - scaled.bottom, width, height)
		if (scaled.left > 0) results += Rect(0, 0, scaled.left, height)
		if (scaled.right > 0) results += Rect(width - scaled.right, 0, width, height)
		if (scaled.top > 0) results += Rect(0, 0, width, scaled.top)

		return results
	}
}
