/*
 * Declares how an Activity is captured into a Bitmap, either plainly or as an overlay.
 */
package com.uxcam.internals.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;

public interface ActivityScreenshotSource {

    Bitmap captureActivity(Activity activity);

    Bitmap captureActivityOverlay(Activity activity);

}
