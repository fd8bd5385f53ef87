package com.sylelix.common.zip.encryption;

public class NZipEncryptionHelper {

    public static boolean isPasswordEmpty(String password) {
        return password == null || password.length() == 0;
    }
}
