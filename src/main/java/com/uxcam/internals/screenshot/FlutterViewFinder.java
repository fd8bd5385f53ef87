/*
 * Searches a view hierarchy depth-first for Flutter rendering views and returns weak references to
 * them in a FlutterConfig, so the result does not keep those views reachable. Surface views are
 * taken as found without descending into them. A FlutterView is searched and recorded itself only
 * when no surface view lies beneath it. Any other ViewGroup contributes both lists from its
 * subtree.
 */
package com.uxcam.internals.screenshot;

import android.view.View;
import android.view.ViewGroup;

import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.android.FlutterView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class FlutterViewFinder implements ViewGroupScanner {

    @Override
    public final FlutterConfig scan(ViewGroup viewGroup) {
        List<WeakReference<FlutterSurfaceView>> surfaceViews = new ArrayList<>();
        List<WeakReference<FlutterView>> flutterViews = new ArrayList<>();
        for(int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if(child instanceof FlutterSurfaceView) {
                surfaceViews.add(new WeakReference<>((FlutterSurfaceView) child));
                continue;
            }
            if(child instanceof FlutterView) {
                FlutterConfig flutterConfig = scan((ViewGroup) child);
                // Flutter views nested inside this one are dropped here; only the surface views of
                // its subtree are kept.
                if(flutterConfig.surfaceViews.isEmpty()) {
                    flutterViews.add(new WeakReference<>((FlutterView) child));
                    continue;
                } else {
                    surfaceViews.addAll(flutterConfig.surfaceViews);
                    continue;
                }
            }
            if(child instanceof ViewGroup) {
                FlutterConfig flutterConfig = scan((ViewGroup) child);
                surfaceViews.addAll(flutterConfig.surfaceViews);
                flutterViews.addAll(flutterConfig.flutterViews);
            }
        }
        return new FlutterConfig(flutterViews, surfaceViews);
    }
}
