/*
 * Strategy that inspects a ViewGroup and reports what it found as a FlutterConfig.
 */
package com.uxcam.internals.screenshot;

import android.view.ViewGroup;

public interface ViewGroupScanner {

    FlutterConfig scan(ViewGroup group);
}
