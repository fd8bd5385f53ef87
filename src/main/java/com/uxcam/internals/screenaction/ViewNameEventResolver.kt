/*
 * Classifies a tapped view into a numeric event type and, for some kinds, a view name, and writes
 * both onto a UXCamView. The when takes the first matching branch, so the order of branches
 * settles which branch a subclass reaches: EditText before TextView, and the pickers before
 * ViewGroup. Group views take their name from a nearby child TextView through a depth-limited
 * search that consults the shared occlusion checker.
 */
package com.uxcam.internals.screenaction

import android.graphics.Rect
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.TimePicker
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.uxcam.screenaction.di.ScreenActionModule
import com.uxcam.screenaction.models.UXCamView
import com.uxcam.screenaction.utils.Util
import com.uxcam.screenaction.views.properties.GetViewNameAndEventType

class ViewNameEventResolver : GetViewNameAndEventType {
    override fun setViewNameAndEventToUXCamView(
        view: View,
        uxCamView: UXCamView
    ) {
        when {
            // The Material type check is evaluated only when Util.isClass accepts the class name;
            // otherwise this branch is skipped.
            Util.isClass("com.google.android.material.floatingactionbutton.FloatingActionButton") &&
                view is FloatingActionButton -> {
                uxCamView.eventType = 1
            }
            Util.isClass("com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton") &&
                view is ExtendedFloatingActionButton -> {
                uxCamView.eventType = 1
            }
            (view is Button || view is ImageButton || view::class.java.name.contains("ActionMenuItemView")) &&
                view !is CompoundButton -> {
                if (view is Button) {
                    uxCamView.viewName = view.text.toString()
                }
                uxCamView.eventType = 1
            }
            // This must precede the TextView branch because EditText is a TextView; an absent hint
            // gives an empty name.
            view is EditText -> {
                val hint = view.hint?.toString()

                uxCamView.eventType = 2
                uxCamView.viewName = hint ?: ""
            }

            view is CompoundButton -> {
                val text = view.text.toString()

                uxCamView.eventType = 3
                uxCamView.viewName = text
            }

            view is SeekBar -> {
                uxCamView.eventType = 4
            }

            // ImageButton is also an ImageView but is already taken by the button branch, so this
            // branch gets the remaining image views.
            view is ImageView -> {
                uxCamView.eventType = 12
            }

            // DatePicker and TimePicker are framework ViewGroups, so they must be matched before
            // the ViewGroup branch.
            view is DatePicker -> {
                uxCamView.eventType = 10
            }

            view is TimePicker -> {
                uxCamView.eventType = 11
            }

            view is Menu || view is MenuItem -> {
                uxCamView.eventType = 13
            }

            view is ViewGroup -> {
                val allLeafViews = arrayListOf<UXCamView>()
                collectLeafViews(view, allLeafViews)
                findChildTextName(view, uxCamView)
                val uxcamView = UXCamView(view, Rect())
                // Scrollability is judged on a new UXCamView wrapping the same view with an empty
                // Rect; scrollable groups get 6, all other groups 5.
                if (uxcamView.isScrollable()) {
                    uxCamView.eventType = 6
                } else {
                    uxCamView.eventType = 5
                }
            }

            view is TextView -> {
                val text = view.text.toString()
                uxCamView.eventType = 7
                uxCamView.viewName = text
            }

            else -> {
                uxCamView.eventType = -1
            }
        }
    }

    companion object {
        // Takes the text of the first non-occluded TextView found within three levels as the view name
        private fun findChildTextName(
            gestureView: ViewGroup,
            receiver: UXCamView,
            depth: Int = 0
        ) {
            // Depth starts at 0, so children are scanned down to three levels. Example: group >
            // LinearLayout > TextView "Pay" is found while scanning at depth 1 and names the
            // receiver "Pay".
            if (depth == 3) {
                return
            }

            for (i in 0 until gestureView.childCount) {
                val childView = gestureView.getChildAt(i)

                val isOccluded = ScreenActionModule.instance.occludedViewChecker?.check(childView)
                // An occluded child ends the scan of this group and its remaining siblings, so an
                // occluded label never becomes the name. This step needs the module to have an
                // occlusion checker.
                if (isOccluded!!) {
                    return
                }

                // Only an empty name is filled, so once a nested call sets it, later TextViews
                // cannot overwrite it.
                if (childView is TextView && receiver.viewName.isEmpty()) {
                    receiver.viewName = childView.text.toString()
                    break
                }

                if (childView is ViewGroup) {
                    findChildTextName(childView, receiver, depth + 1)
                }
            }
        }

        /**
         * Recursively gathers every non-group descendant into allLeafViews, depth-first in child
         * order.
         */
        private fun collectLeafViews(
            viewGroup: ViewGroup,
            allLeafViews: ArrayList<UXCamView>
        ) {
            for (i in 0 until viewGroup.childCount) {
                val child = viewGroup.getChildAt(i)
                if (child is ViewGroup) {
                    collectLeafViews(child, allLeafViews)
                } else {
                    allLeafViews.add(UXCamView(child, Rect()))
                }
            }
        }
    }
}
