/*
 * Pairs an insertion-ordered map of untyped entries with a static, nullable instance field that
 * starts as null.
 */
package com.uxcam.screenshot.mlkit

internal class MLKitTextRecognizer private constructor() {
    val cache: LinkedHashMap<Any, Any> = LinkedHashMap()

    companion object {
        // @JvmField makes this a plain static field when accessed from Java.
        @JvmField
        var instance: MLKitTextRecognizer? = null
    }
}
