/*
 * Callback interface that delivers one boolean result when a referrer check finishes.
 */
package com.sylelix.epodroznik.android.refererClient;

public interface ReferrerCheckCallback {
    void onResult(boolean CameFromGooglePlayAppStore);
}
