/*
 * Returns (existingHash + someInt) * multiplier with int wrap-around; for example, (3, 4, 31)
 * gives 217.
 */
package com.uxcam.internals.screenshot;

public final class HashUtils {
    public static int combineHash(int existingHash, int someInt, int multiplier) {
        return (Integer.hashCode(existingHash) + someInt) * multiplier;
    }
}
