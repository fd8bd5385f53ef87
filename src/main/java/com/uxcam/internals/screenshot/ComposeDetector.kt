package com.uxcam.internals.screenshot

/**
 * Compose-available check used inside the screenshot pipeline.
 *
 * First asks [com.uxcam.screenaction.utils.ComposeAvailability.isComposeAvailable] through
 * reflection. Only if that lookup or call throws, it probes for `ComposeView` on the classpath.
 *
 * Memoized to a single boolean.
 */
internal object ComposeDetector {
    val composeAvailable: Boolean by lazy {
        // Layer 1: delegate to ui-compose's API if the class is loadable at runtime.
        runCatching {
            val cls = Class.forName("com.uxcam.screenaction.utils.ComposeAvailability")
            // The null receiver is used because a static method is expected. A non-Boolean result
            // counts as false.
            val res = cls.getMethod("isComposeAvailable").invoke(null)
            // A successful false here is final. The classpath probe runs only when this lookup or
            // call throws.
            res as? Boolean ?: false
        }.getOrElse {
            // Layer 2: self-contained classpath probe.
            runCatching {
                // The false argument loads the class without running its static initializers.
                Class.forName(
                    "androidx.compose.ui.platform.ComposeView",
                    false,
                    ComposeDetector::class.java.classLoader
                )
                true
            }.getOrDefault(false)
        }
    }
}
