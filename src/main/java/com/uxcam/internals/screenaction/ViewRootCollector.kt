/*
 * Lists an activity's visible window roots with their screen bounds and layout params by reading
 * window-manager internals through reflection. It reads the mWindowManager field when present and
 * falls back to mGlobal, then walks the mRoots and mParams lists side by side.
 */
package com.uxcam.internals.screenaction

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.WindowManager
import com.uxcam.screenaction.models.ViewRootData
import com.uxcam.screenaction.utils.ReflectionUtil

object ViewRootCollector {

    fun getWindowRoots(activity: Activity): ArrayList<ViewRootData> {
        val roots = arrayListOf<ViewRootData>()

        val mGlobal = try {
            ReflectionUtil.findFieldFlutter("mWindowManager", activity.windowManager::class.java)
            ReflectionUtil.getFieldValueFlutter("mWindowManager", activity.windowManager)
        } catch (e: Throwable) {
            ReflectionUtil.getFieldValueFlutter("mGlobal", activity.windowManager)
        }

        // Roots and params are paired by index, so both lists must have the same length and order.
        val mRoots = (ReflectionUtil.getFieldValue("mRoots", mGlobal) as List<*>).toTypedArray()
        val mParams = (ReflectionUtil.getFieldValue("mParams", mGlobal) as List<WindowManager.LayoutParams>).toTypedArray()

        for (i in 0 until mRoots.size) {
            val mView = ReflectionUtil.getFieldValue("mView", mRoots[i]) as View

            val location = IntArray(2)
            mView.getLocationOnScreen(location)
            // Example: a root at (0, 63) sized 1080 by 2337 gives Rect(0, 63, 1080, 2400).
            val bounds = Rect(
                location[0],
                location[1],
                location[0] + mView.width,
                location[1] + mView.height
            )

            // Only roots reported as shown are kept, so the result may be shorter than mRoots.
            if (mView.isShown) {
                roots.add(ViewRootData(mView, bounds, mParams[i]))
            }
        }
        return roots
    }
}
