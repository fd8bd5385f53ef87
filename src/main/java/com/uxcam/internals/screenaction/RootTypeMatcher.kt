/*
 * Matches only roots whose exact runtime class equals holderClass; subclasses and null fail.
 */
package com.uxcam.internals.screenaction

class RootTypeMatcher(val rootType: CompositionReflection) : (Any?) -> Boolean {
    override fun invoke(root: Any?): Boolean = root != null && root.javaClass == rootType.holderClass
}
