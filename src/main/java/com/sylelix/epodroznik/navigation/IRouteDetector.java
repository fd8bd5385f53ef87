package com.sylelix.epodroznik.navigation;

/**
 * Turns location fixes into events about the route being navigated.
 */
public interface IRouteDetector {

    void addListener(IRouteDetectorListener listener);

    void removeListener(IRouteDetectorListener listener);
}
