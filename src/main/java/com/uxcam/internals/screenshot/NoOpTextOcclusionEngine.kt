package com.uxcam.internals.screenshot

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect

import com.uxcam.screenshot.ai.AITextOcclusionEngine
import com.uxcam.screenshot.model.MLKitLanguage

/**
 * `AITextOcclusionEngine` that detects no text. Used by [loadEngine] when the
 * fallback engine cannot be instantiated.
 *
 * Behaviour:
 *  - `initialize(context)` — no-op.
 *  - `detectTextBoundingBoxes(...)` — invokes `onSuccess(emptyList())`
 *    immediately.
 *
 * The class is `object` (JVM singleton) so the same instance is reused.
 */
internal object NoOpTextOcclusionEngine : AITextOcclusionEngine {
    /**
     * Nothing is loaded, so calling this is optional before detectTextBoundingBoxes.
     */
    override fun initialize(context: Context) {
        // Intentional no-op.
    }

    override fun detectTextBoundingBoxes(
        bitmap: Bitmap,
        language: MLKitLanguage,
        onSuccess: (List<Rect>) -> Unit,
        onFailure: (Throwable) -> Unit,
    ) {
        // This is called synchronously on the caller's thread. onFailure is never invoked.
        onSuccess(emptyList())
    }
}
