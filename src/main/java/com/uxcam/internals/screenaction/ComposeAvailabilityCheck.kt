/*
 * Reports whether three Compose classes can be found through the class loader that loaded
 * ComposeAvailability. It returns true only if all three lookups succeed. A ClassNotFoundException
 * or NoClassDefFoundError is logged at info level before false is returned.
 */
package com.uxcam.internals.screenaction

import android.util.Log

internal object ComposeAvailabilityCheck : () -> Boolean {
    override fun invoke(): Boolean =
        runCatching {
            val classLoader = ComposeAvailability.javaClass.classLoader
            // Passing false for initialize only locates each class and does not run its static
            // initializers. The first class that is missing stops the chain, and the result
            // becomes false.
            Class.forName("androidx.compose.ui.platform.ComposeView", false, classLoader)
            Class.forName("androidx.compose.ui.platform.AndroidComposeView", false, classLoader)
            Class.forName("androidx.compose.runtime.Composable", false, classLoader)
        }.onFailure { e ->
            when (e) {
                is ClassNotFoundException -> Log.i(
                    "ComposeAvailability",
                    "Jetpack Compose not available - using standard view tracking"
                )
                is NoClassDefFoundError -> Log.i(
                    "ComposeAvailability",
                    "Compose classes not found - using standard view tracking"
                )
                // Other failures are not logged.
                else -> e.message
            }
        }.isSuccess
}
