/*
 * Pairs cross-platform content labels with recorded gestures by exact x and y equality, whichever
 * of the two arrives first. Content that matches no gesture is kept in the repository, and a later
 * gesture picks it up and removes it.
 */
package com.uxcam.internals.screenaction

import com.uxcam.screenaction.internal.GestureUIContentSetter
import com.uxcam.screenaction.models.GestureData
import com.uxcam.screenaction.models.ScreenActionContentCrossPlatform
import com.uxcam.screenaction.repository.UXCamScreenActionContentRepository

class GestureUIContentSetterImpl(
    private val gestureContentRepository: UXCamScreenActionContentRepository
) : GestureUIContentSetter {

    override fun setContentInGesture(
        screenActionContentCrossPlatform: ScreenActionContentCrossPlatform,
        gestureList: List<GestureData>
    ) {
        var isScreenActionContentAlready = false

        gestureList.forEach {
            // Every gesture at that point is renamed, not just the first, and each matching
            // gesture must have a non-null screenAction.
            if (it.x == screenActionContentCrossPlatform.x && it.y == screenActionContentCrossPlatform.y) {
                it.screenAction!!.name = screenActionContentCrossPlatform.content

                isScreenActionContentAlready = true
            }
        }

        if (!isScreenActionContentAlready) {
            gestureContentRepository.addScreenActionContentCrossPlatformList(screenActionContentCrossPlatform)
        }
    }

    override fun updateGestureWithScreenActionName(gestureData: GestureData) {
        val screenActionContentList = gestureContentRepository.screenActionContentCrossPlatformList()
        val screenActionContentListToRemove = mutableListOf<ScreenActionContentCrossPlatform>()

        // With several stored entries at one point, the last one's content wins and all of them
        // are removed. Example: content stored at (120, 300) names a later gesture at (120, 300)
        // and leaves the repository.
        screenActionContentList.forEach {
            if (gestureData.x == it.x && gestureData.y == it.y) {
                gestureData.screenAction!!.name = it.content

                screenActionContentListToRemove.add(it)
            }
        }
        gestureContentRepository.removeScreenActionContentCrossPlatformList(screenActionContentListToRemove)
    }
}
