/*
 * Groups a bitmap, a canvas and a completion callback in final fields so they can be passed around
 * as one capture destination.
 */
package com.uxcam.internals.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class CaptureTarget {
    public final Bitmap bitmap;
    public final Canvas canvas;
    public final CaptureCompletion completion;

    public CaptureTarget(Bitmap bitmap, Canvas canvas, CaptureCompletion completion) {
        this.bitmap = bitmap;
        this.canvas = canvas;
        this.completion = completion;
    }
}
