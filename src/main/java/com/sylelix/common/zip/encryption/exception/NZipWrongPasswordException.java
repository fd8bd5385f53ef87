package com.sylelix.common.zip.encryption.exception;

import net.lingala.zip4j.exception.ZipException;

/**
 * The password of an encrypted zip is empty or wrong.
 */
public class NZipWrongPasswordException extends NZipEncryptedException {

    private static final long serialVersionUID = 1L;

    public NZipWrongPasswordException(String message) {
        super(message);
    }

    public NZipWrongPasswordException(ZipException cause) {
        super(cause);
    }
}
