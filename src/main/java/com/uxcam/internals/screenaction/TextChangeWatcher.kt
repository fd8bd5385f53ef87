/*
 * Flags a screen action with text_changed set to true whenever the watched text changes; the
 * before and after callbacks do nothing.
 */
package com.uxcam.internals.screenaction

import android.text.Editable
import android.text.TextWatcher
import com.uxcam.screenaction.models.ScreenAction

class TextChangeWatcher(private val screenAction: ScreenAction) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        screenAction.addToCustomData("text_changed", java.lang.Boolean.TRUE)
    }

    override fun afterTextChanged(s: Editable) {
    }
}
