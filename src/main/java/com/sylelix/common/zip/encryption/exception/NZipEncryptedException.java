package com.sylelix.common.zip.encryption.exception;

import net.lingala.zip4j.exception.ZipException;

/**
 * An encrypted zip could not be opened or read.
 */
public class NZipEncryptedException extends Exception {

    private static final long serialVersionUID = 1L;

    public NZipEncryptedException(String message) {
        super(message);
    }

    public NZipEncryptedException(ZipException cause) {
        super(cause);
    }
}
