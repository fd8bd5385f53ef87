package com.sylelix.epodroznik.android.webservice.client.exceptions;

/**
 * The exception the service named in its answer is not a known exception class.
 */
public class WsUnknownResponseType extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WsUnknownResponseType(ClassNotFoundException cause) {
        super(cause.getMessage(), cause);
    }
}
