package com.sylelix.epodroznik.android.webservice.client;

import java.io.IOException;

/**
 * The service could not be reached (no connection, refused, broken). Unchecked, so that it
 * reaches the callers of any IWebService method as it is and the GUI can offer a retry.
 */
public class NetProblemException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NetProblemException(IOException cause) {
        super(cause);
    }
}
