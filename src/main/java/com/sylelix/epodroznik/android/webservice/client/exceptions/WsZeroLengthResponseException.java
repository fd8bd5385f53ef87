package com.sylelix.epodroznik.android.webservice.client.exceptions;

/**
 * The service answered 200 with an empty body; the call then returns null.
 */
public class WsZeroLengthResponseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WsZeroLengthResponseException() {
        super("Empty response");
    }
}
