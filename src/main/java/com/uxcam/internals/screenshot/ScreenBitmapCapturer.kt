/*
 * Supplies blank ARGB_8888 bitmaps sized from ScreenShotBitmapUtil dimensions, with no pixels read
 * from the activity; the activity only sets orientation through isLandscape, which picks which
 * stored dimension becomes the bitmap width.
 */
package com.uxcam.internals.screenshot

import android.app.Activity
import android.graphics.Bitmap

import com.uxcam.screenshot.utils.ScreenShotBitmapUtil

class ScreenBitmapCapturer(val bitmapUtil: ScreenShotBitmapUtil) :
    ActivityScreenshotSource {

    override fun captureActivity(activity: Activity): Bitmap {
        val width: Int
        val height: Int

        if (isLandscape(activity)) {
            width = bitmapUtil.bitmapWidthForMl
            height = bitmapUtil.bitmapHeightForMl
        } else {
            width = bitmapUtil.bitmapHeightForMl
            height = bitmapUtil.bitmapWidthForMl
        }
        // createBitmap takes width first, so with bitmapWidthForMl 720 and bitmapHeightForMl 1280,
        // landscape yields 1280x720 and portrait 720x1280.
        return Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888)
    }

    override fun captureActivityOverlay(activity: Activity): Bitmap {
        val width: Int
        val height: Int

        if (isLandscape(activity)) {
            width = bitmapUtil.bitmapWidth
            height = bitmapUtil.bitmapHeight
        } else {
            width = bitmapUtil.bitmapHeight
            height = bitmapUtil.bitmapWidth
        }
        // Same orientation swap, using the non-ML dimensions.
        return Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888)
    }

    companion object {
        fun isLandscape(activity: Activity): Boolean {
            val displayMetrics = activity.resources.displayMetrics
            // Strictly greater, so a square display counts as portrait.
            return displayMetrics.widthPixels > displayMetrics.heightPixels
        }
    }
}
