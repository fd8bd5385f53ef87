package com.sylelix.epodroznik.android.webservice.client.exceptions;

/**
 * The service answered with an error status but without the header naming the exception.
 */
public class WsUnknownException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WsUnknownException(String headerName, int status) {
        super("HTTP status " + status + " without the " + headerName + " header");
    }
}
