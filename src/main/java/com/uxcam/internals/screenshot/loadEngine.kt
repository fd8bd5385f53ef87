package com.uxcam.internals.screenshot

import com.uxcam.screenshot.ai.AITextOcclusionEngine
import com.uxcam.screenshot.ai.ScreenshotFallbackAITextOcclusionEngine

/**
 * Creates the active [AITextOcclusionEngine] by calling the fallback engine's
 * declared no-arg constructor reflectively.
 *
 * Returns [NoOpTextOcclusionEngine] (not null) when the fallback engine cannot
 * be instantiated, so callers can still use `engine.initialize(context)` and
 * `engine.detectTextBoundingBoxes(...)` without nullable handling.
 */
internal object loadEngine {
    /**
     * Catching Throwable also covers linkage errors, a non-public or throwing constructor, and a
     * failed cast. Every one of those ends in the no-op engine.
     */
    fun load(): AITextOcclusionEngine {
        return try {
            // isAccessible lets a non-public no-arg constructor be called.
            ScreenshotFallbackAITextOcclusionEngine::class.java
                .getDeclaredConstructor().also { it.isAccessible = true }.newInstance()
                as AITextOcclusionEngine
        } catch (_: Throwable) {
            NoOpTextOcclusionEngine
        }
    }
}
