/*
 * Holds, in final fields, the view, bounds and WindowManager layout parameters of one window,
 * which OcclusionRenderer reads for drawing and for looking up sensitive rectangles.
 */
package com.uxcam.internals.screenshot;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

public final class WindowInfo {
    public final View view;
    public final Rect bounds;
    public final WindowManager.LayoutParams layoutParams;

    public WindowInfo(View view, Rect bounds, WindowManager.LayoutParams layoutParams) {
        this.view = view;
        this.bounds = bounds;
        this.layoutParams = layoutParams;
    }
}
