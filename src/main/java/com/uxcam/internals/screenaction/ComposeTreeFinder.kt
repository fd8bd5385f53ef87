/*
 * Finds the Compose slot tree attached to an Android View and turns it into screen nodes.
 * findComposeRoots reads the view's private keyed-tag SparseArray through a cached reflective
 * field and picks the first Composition in it. It then unwraps that composition down to the
 * runtime composer and hands the composer's data, built as a tree, to ComposeNodeExtractor. Both
 * cached values use publication-mode lazies, so concurrent first reads may each run the
 * initializer, but all callers then see one published value.
 */
package com.uxcam.internals.screenaction

import android.util.SparseArray
import android.view.View
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composition
import androidx.compose.ui.tooling.data.asTree
import java.lang.reflect.Field
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode
import kotlin.sequences.Sequence

object ComposeTreeFinder {
    private val isComposeAvailable by lazy(LazyThreadSafetyMode.PUBLICATION) {
        try {
            Class.forName("androidx.compose.ui.platform.AndroidComposeView")
            true
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * Resolves View.mKeyedTags once; when the platform lacks the field it stays null, and every
     * lookup then finds no composition.
     */
    private val keyedTagsField: Lazy<Field?> = lazy(LazyThreadSafetyMode.PUBLICATION) {
        try {
            val field = View::class.java.getDeclaredField("mKeyedTags")
            field.isAccessible = true
            field
        } catch (e: NoSuchFieldException) {
            null
        }
    }

    fun findComposeRoots(view: View?): Sequence<ScreenNode>? {
        val field = keyedTagsField.value
        // A missing field gives an empty array, so the search below finds nothing and the method
        // returns null.
        val ComposeTreeArrs = field?.get(view) as SparseArray<*>? ?: SparseArray<Any>(0)
        // First Composition stored among the view's keyed tags
        val composition = (0 until ComposeTreeArrs.size())
            .firstNotNullOfOrNull { ComposeTreeArrs.valueAt(it) as? Composition }
        if (composition != null) {
            var bindedComposition: Composition = composition
            // A wrapper composition keeps the runtime composition in its private original field.
            // The reflective lookups here and below are not caught, so their exceptions reach the
            // caller.
            if (bindedComposition.javaClass.name == "androidx.compose.ui.platform.WrappedComposition") {
                val wrappedCompositionField = Class.forName("androidx.compose.ui.platform.WrappedComposition")
                    .getDeclaredField("original")
                wrappedCompositionField.isAccessible = true
                bindedComposition = wrappedCompositionField.get(bindedComposition) as Composition
            }
            var composerAny: Any? = null
            // Only CompositionImpl is read for a composer field; any other implementation leaves
            // composerAny null, and the method returns null.
            if (bindedComposition.javaClass.getName() == "androidx.compose.runtime.CompositionImpl") {
                val composerField = Class.forName("androidx.compose.runtime.CompositionImpl")
                    .getDeclaredField("composer")
                composerField.isAccessible = true
                composerAny = composerField.get(bindedComposition)
            }
            val composer = composerAny as? Composer
            if (composer != null) {
                val compositionData = composer.compositionData
                val asTree = compositionData.asTree()
                return ComposeNodeExtractor.collectNodes(asTree, "")
            }
            return null
        }
        return null
    }
}
