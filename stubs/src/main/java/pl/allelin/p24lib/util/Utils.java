/*
 * Stand-in for pl.allelin.p24lib.util.Utils of the Przelewy24 mobile library (not served by any
 * registry): the helpers TransferActivity calls.
 */
package pl.allelin.p24lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public final class Utils {

    private Utils() {
    }

    /**
     * The Przelewy24 check sum of a payment: MD5 (hex) of session id, merchant id, amount and CRC key
     * joined with "|".
     */
    public static String calculateCrc(String sessionId, String merchantId, String amount, String crc) {
        String text = sessionId + "|" + merchantId + "|" + amount + "|" + crc;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The parameters as a URL-encoded query (key=value joined with "&").
     */
    public static String buildQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=');
                if (param.getValue() != null) {
                    query.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    public static void showAlert(Activity activity, String message, String title, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener).show();
    }
}
