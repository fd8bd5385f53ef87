package com.sylelix.common.exception;

/**
 * Unchecked exception of the common library, thrown from methods that declare nothing.
 */
public class NException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NException(String message) {
        super(message);
    }

    public NException(String message, Throwable cause) {
        super(message, cause);
    }

    public static NException createSimple(String message) {
        return new NException(message);
    }

    public static NException createSimple(String message, Throwable cause) {
        return new NException(message, cause);
    }
}
