package com.sylelix.epodroznik.android.navigation;

/**
 * The navigation cannot run in the background: the foreground service was refused (e.g. the
 * location permission is missing).
 */
public class MissingPermissionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MissingPermissionException() {
        super();
    }
}
