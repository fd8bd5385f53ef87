/*
 * Callback interface with a single no-argument method, onComplete.
 */
package com.uxcam.internals.screenshot;

public interface CaptureCompletion {
    void onComplete();
}
