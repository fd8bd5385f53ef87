package com.sylelix.epodroznik.android.synchronization;

/**
 * The data of the app and of the server are out of step (PendingGUIHelper shows it as such, with
 * a retry). Unchecked, so that it passes the web-service proxy unwrapped.
 */
public class SynException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SynException(String message) {
		super(message);
	}
}
