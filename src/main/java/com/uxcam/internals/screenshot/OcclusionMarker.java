/*
 * Empty marker interface; implementing it adds a type and no behaviour.
 */
package com.uxcam.internals.screenshot;

public interface OcclusionMarker {}
