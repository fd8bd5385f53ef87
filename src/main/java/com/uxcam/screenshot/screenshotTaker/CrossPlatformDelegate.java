/*
 * Pairs a stored result bitmap with occlusion rectangles and forwards both to an
 * OcclusionCallback. Callers set the result listener and resultBitmap first, then pass the
 * collected rectangles to createScreenshotFromCollectedRects.
 */
package com.uxcam.screenshot.screenshotTaker;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.uxcam.internals.screenshot.OcclusionMarker;
import com.uxcam.internals.screenshot.OcclusionCallback;

import java.util.ArrayList;

public class CrossPlatformDelegate {

    OcclusionCallback resultListener;
    OcclusionRectRequestListener listener;


    OcclusionMarker readyListener;
    /**
     * The frame timestamps are public and stay zero until assigned.
     */
    public long startScreenshotFrameTime = 0;
    public long stopScreenshotFrameTime = 0;

    /**
     * Forwarded as it stands at call time, so the callback may receive null if no bitmap was
     * stored.
     */
    public Bitmap resultBitmap = null;


    public OcclusionRectRequestListener getListener() {
        return listener;
    }

    public void setListener(OcclusionRectRequestListener listener) {
        this.listener = listener;
    }

    public void setReadyListener(OcclusionMarker readyListener) {

    }

    public void setAppReadyForScreenshot(){
        throw null;
    }

    //screenshot collected forwards to client call back
    public void createScreenshotFromCollectedRects(ArrayList<Rect> occlusionRectangles) {
        // Calling this before setResultListener throws NullPointerException, because
        // resultListener starts out null.
        resultListener.occlusionRectsForCurrentFrame(resultBitmap,occlusionRectangles);
    }

    public OcclusionCallback getResultListener() {
        return resultListener;
    }

    public void setResultListener(OcclusionCallback resultListener) {
        this.resultListener = resultListener;
    }
}
