/*
 * Interface with no methods and a shared, empty NO_OP implementation.
 */
package com.uxcam.internals.screenshot;

public interface ScreenshotDefaults {

    public static final ScreenshotDefaults NO_OP = new ScreenshotDefaults() {
    };
}
