/*
 * Strategy that applies one UXCamOcclusion to a capture target, with a Context available.
 */
package com.uxcam.internals.screenshot;

import android.content.Context;

import com.uxcam.screenshot.model.UXCamOcclusion;

public interface OcclusionApplier {
    void apply(CaptureTarget target, UXCamOcclusion occlusion, Context context);
}
