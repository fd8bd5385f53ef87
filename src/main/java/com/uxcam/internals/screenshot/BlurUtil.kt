package com.uxcam.internals.screenshot

import android.app.Activity
import android.graphics.Bitmap
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

/**
 * RenderScript blur helper. [tryBlur] only runs [blur] when running on API &lt; 31
 * ([Build.VERSION_CODES.S]).
 */
object BlurUtil {

    @Throws(Throwable::class)
    fun blur(context: Activity, sentBitmap: Bitmap, radius: Float) {
        var rs: RenderScript? = null
        var input: Allocation? = null
        var output: Allocation? = null
        var theIntrinsic: ScriptIntrinsicBlur? = null
        try {
            rs = RenderScript.create(context)
            input = Allocation.createFromBitmap(
                rs, sentBitmap, Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT
            )
            output = Allocation.createTyped(rs, input.type)
            // U8_4 means 4 bytes per pixel, which matches ARGB_8888 bitmaps.
            theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            theIntrinsic.setRadius(radius)
            theIntrinsic.setInput(input)
            theIntrinsic.forEach(output)
            // The blurred pixels are written back into the caller's bitmap in place.
            output.copyTo(sentBitmap)
        } finally {
            theIntrinsic?.destroy()
            input?.destroy()
            output?.destroy()
            rs?.destroy()
        }
    }

    /**
     * Blurs the bitmap only on API &lt; 31. On Android 12+ this is a no-op.
     *
     * @param radius Blur radius; values are clamped to 0–25.
     * @return `true` if it ran on a legacy device without throwing, `false` if skipped (API 31+) or if
     * blur threw
     */
    fun tryBlur(context: Activity, sentBitmap: Bitmap, radius: Float): Boolean {
        // The radius is clamped before the version check. A radius of 0 or less becomes 0, which
        // setRadius rejects, so that call returns false.
        val r = radius.coerceIn(0f, 25f)
        if (!isLegacyBlurDevice()) return false
        return try {
            blur(context, sentBitmap, r)
            true
        } catch (_: Exception) {
            false
        }
    }

    fun isLegacyBlurDevice(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
    }
}
