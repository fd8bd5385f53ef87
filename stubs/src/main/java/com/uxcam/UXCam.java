/*
 * Plain stand-in for the UXCam analytics SDK (com.uxcam:uxcam, served only from the vendor's own
 * repository, not from Maven Central): the public API the app calls. Starting does nothing.
 */
package com.uxcam;

import com.uxcam.datamodel.UXConfig;

public final class UXCam {

    private UXCam() {
    }

    public static void startWithConfiguration(UXConfig config) {
    }
}
