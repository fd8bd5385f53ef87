/*
 * Composites an activity's windows onto one canvas and can collect sensitive-view rectangles while
 * doing so. drawDimmedWindows takes the window list from the CaptureStrategy and, for each window
 * in order, paints any requested dim layer, draws the window's view at its bounds, then appends
 * its sensitive rectangles when a list is given. Exceptions are caught and discarded, so a failure
 * just ends drawing early.
 */
package com.uxcam.internals.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.WindowManager;

import com.uxcam.screenaction.models.ViewRootData;
import com.uxcam.screenshot.di.ScreenshotModule;
import com.uxcam.screenshot.viewocclusion.SensitiveViewRegistry;
import com.uxcam.screenshot.viewocclusion.ViewRoot;

import java.util.ArrayList;
import java.util.List;

public final class OcclusionRenderer {
    
    public final CaptureStrategy source;

    public OcclusionRenderer(CaptureStrategy source) {
        this.source = source;
    }

    public static void addSensitiveRects(WindowInfo windowInfo, List<RectF> dst) {
        // Sensitive views are collected from the root of this window's hierarchy and turned into
        // rectangles by the module's provider, using a copy of the bounds; the results are
        // appended to dst, which is never cleared.
        ViewRootData rootData = new ViewRootData(windowInfo.view, new Rect(windowInfo.bounds), windowInfo.layoutParams);
        SensitiveViewRegistry registry = ScreenshotModule.getInstance().getSensitiveViewRegistry();
        dst.addAll(ScreenshotModule.getInstance().getSensitiveRectProvider()
                .rectsFor(registry.allOccludedViews(new ViewRoot(windowInfo.view.getRootView())), rootData));
    }

    public static void drawWindowBitmap(Canvas canvas, WindowInfo windowInfo) {
        View view = windowInfo.view;
        // Views with zero width or height are skipped; the temporary bitmap itself is sized from
        // the bounds, not from the view.
        if(view.getWidth() != 0 && view.getHeight() != 0) {
            int width = windowInfo.bounds.right - windowInfo.bounds.left;
            int height = windowInfo.bounds.bottom - windowInfo.bounds.top;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(bitmap);
            view.draw(canvas1);
            canvas.drawBitmap(bitmap, (float)windowInfo.bounds.left, (float)windowInfo.bounds.top, new Paint());
            // The temporary bitmap is recycled as soon as it has been copied onto the target
            // canvas.
            bitmap.recycle();
        }
    }

    public final void drawDimmedWindows(Activity activity, Bitmap bitmap, Canvas canvas, List<RectF> sensitiveRects) {
        List<WindowInfo> windowInfoList = new ArrayList<>();
        CaptureStrategy source;
        List<WindowInfo> captureWindows;
        try {
            source = this.source;
            captureWindows = source.captureWindows(activity);
            windowInfoList = captureWindows;
        } catch(Exception e) {
        }

        // An exception from captureWindows leaves this list empty, so nothing is drawn.
        if (!windowInfoList.isEmpty()) {
            // One try surrounds the whole loop, so an exception at one window also skips every
            // window after it.
            try {
                for (WindowInfo windowInfo : windowInfoList) {
                    boolean matchesTypes = windowInfo.layoutParams.type == WindowManager.LayoutParams.TYPE_APPLICATION
                            || windowInfo.layoutParams.type == WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                    boolean hasDimBehindFlag = (windowInfo.layoutParams.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0;
                    // Only application windows and attached dialogs that set FLAG_DIM_BEHIND with
                    // a positive dimAmount are dimmed. drawColor fills the whole canvas, darkening
                    // every window drawn before this one; a dimAmount of 0.5 gives an alpha of
                    // (int) 127.5 = 127.
                    if (matchesTypes && hasDimBehindFlag && windowInfo.layoutParams.dimAmount > 0.0f) {
                        int frameColor = Color.argb((int) (windowInfo.layoutParams.dimAmount * 255), 0, 0, 0);
                        canvas.drawColor(frameColor);
                    }
                    drawWindowBitmap(canvas, windowInfo);
                    if (sensitiveRects != null) {
                        addSensitiveRects(windowInfo, sensitiveRects);
                    }
                }
            } catch(Exception e) {
            }
        }
    }
}
