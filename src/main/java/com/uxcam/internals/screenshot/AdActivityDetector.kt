package com.uxcam.internals.screenshot

import android.app.Activity

/**
 * Utility to detect if an activity is from a common ad SDK.
 */
object AdActivityDetector {

    /**
     * Returns true if the activity's class name contains one of the known ad SDK patterns
     * (package patterns case-insensitive, class-name patterns case-sensitive).
     */
    fun isAdActivity(activity: Activity): Boolean {
        // This is the runtime class name, so an app subclass matches only if its own name contains
        // a pattern.
        val className = activity.javaClass.name

        // The list is rebuilt on every call.
        val adPatterns = listOf(
            "com.google.android.gms.ads", // AdMob
            "com.google.ads", // Legacy Google Ads
            "com.facebook.ads", // Facebook Audience Network
            "com.meta.ads",
            "com.mopub", // MoPub
            "com.applovin", // AppLovin
            "com.ironsource", // ironSource
            "com.unity3d.ads", // Unity Ads
            "com.unity3d.services",
            "com.startapp", // StartApp
            "com.chartboost", // Chartboost
            "com.vungle", // Vungle
            "com.inmobi", // InMobi
            "com.bytedance", // Pangle
            "com.pangle",
            "com.mintegral", // Mintegral
            "com.amazon.device.ads", // Amazon Ads
            "com.yandex.mobile.ads", // Yandex Ads
            "AdView",
            "AdLayout",
            "AdContainer",
            "AdChoices",
        )

        // This is a substring match anywhere in the name. Package patterns ignore case; class-name
        // patterns must match case, so "ReadViewActivity" does not count as an ad activity.
        return adPatterns.any { pattern ->
            className.contains(pattern, ignoreCase = pattern.contains('.'))
        }
    }
}
