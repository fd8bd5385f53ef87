/*
 * Holds one captured screenshot bitmap with its timestamp, metadata and occlusion data, and only
 * recycles that bitmap on release once a copy has been marked as owning it.
 */
package com.uxcam.screenshot.capture

import android.graphics.Bitmap
import android.graphics.Rect

internal data class CapturedFrame(
	val bitmap: Bitmap,
	val timestamp: Long = System.currentTimeMillis(),
	val metadata: FrameMetadata = FrameMetadata(),
	val flutterOcclusionRects: List<Rect> = emptyList(),
	val occlusionSnapshot: OcclusionSnapshot? = null,
	private val ownershipTransferred: Boolean = false,
) {
	internal fun withOwnershipTransferred(): CapturedFrame {
		return copy(ownershipTransferred = true)
	}

	fun release() {
		if (ownershipTransferred && !bitmap.isRecycled) bitmap.recycle()
	}
}
