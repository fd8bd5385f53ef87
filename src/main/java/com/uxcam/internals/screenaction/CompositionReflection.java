/*
 * Resolves two nested Compose runtime classes by name and opens their ref and composers fields for
 * reflective access. The constructor fails with ClassNotFoundException or NoSuchFieldException if
 * either lookup misses.
 */
package com.uxcam.internals.screenaction;

import java.lang.reflect.Field;

public final class CompositionReflection {
    public final Class<?> implClass;
    public final Class<?> holderClass;
    public final Field refField;
    public final Field composersField;

    public CompositionReflection() throws ClassNotFoundException, NoSuchFieldException {
        this.holderClass = Class.forName("androidx.compose.runtime.ComposerImpl$CompositionContextHolder");
        this.implClass = Class.forName("androidx.compose.runtime.ComposerImpl$CompositionContextImpl");
        Field refField = this.holderClass.getDeclaredField("ref");
        // setAccessible lets later get calls read the field regardless of its declared access.
        refField.setAccessible(true);
        this.refField = refField;
        Field composersField = this.implClass.getDeclaredField("composers");
        composersField.setAccessible(true);
        this.composersField = composersField;
    }
}
