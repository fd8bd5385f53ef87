/*
 * Stand-in for the obfuscated class pl.allelin.p24lib.a.a of the Przelewy24 mobile library (not served
 * by any registry). P24Config decodes the Base64 body of its embedded public key with b(byte[]); this
 * hands on to android.util.Base64.
 */
package pl.allelin.p24lib.a;

import android.util.Base64;

public final class a {

    private a() {
    }

    /**
     * Decodes Base64 text given as bytes.
     */
    public static byte[] b(byte[] base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
