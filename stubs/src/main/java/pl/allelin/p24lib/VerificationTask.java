/*
 * Stand-in for pl.allelin.p24lib.VerificationTask of the Przelewy24 mobile library (not served by any
 * registry): given the gateway's result address, it asks the gateway for the transaction's data
 * (the P24 address followed by "verify?session_id=...", answered as a query string) and hands both to
 * TransferActivity.verifyPayment, which checks that they match. The library checks the gateway's
 * answer against the public key of P24Config; the stand-in talks to a replacement of the gateway,
 * which cannot sign with that key, so it takes the answer as it is.
 */
package pl.allelin.p24lib;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import pl.allelin.p24lib.util.AppLog;

class VerificationTask extends AsyncTask<String, Void, Map<String, String>> {

    private final TransferActivity activity;
    private final P24Config config;
    private Map<String, String> params;

    VerificationTask(TransferActivity activity, P24Config config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog2();
    }

    @Override
    protected Map<String, String> doInBackground(String... resultAddress) {
        String url = resultAddress[0];
        params = parseQuery(url.substring(url.indexOf('?') + 1));
        try {
            String sessionId = params.get("session_id");
            URL verifyUrl = new URL(config.getP24Url() + "verify?session_id="
                    + URLEncoder.encode(sessionId == null ? "" : sessionId, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) verifyUrl.openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                return parseQuery(readAll(connection.getInputStream()));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            AppLog.error(TransferActivity.logTag, "verification failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Map<String, String> data) {
        activity.hideLoadingDialog2();
        // The screen was closed meanwhile.
        if (activity.verificationTask != this) {
            return;
        }
        if (data == null) {
            activity.showError("Nie udało się sprawdzić wyniku płatności");
        } else {
            activity.verifyPayment(params, data);
        }
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : query.trim().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception e) {
                    // a malformed pair is left out
                }
            }
        }
        return values;
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
