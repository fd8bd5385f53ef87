package com.sylelix.epodroznik.android.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Helpers for web pages.
 */
public final class WebUtils {

    private static final int TIMEOUT = 20000;

    private WebUtils() {
    }

    /**
     * Downloads a page (HTTP GET).
     *
     * @return the page's text in its charset (UTF-8 if it names none)
     * @throws IOException when the server does not answer 200
     */
    public static String getHtml(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            String charset = "UTF-8";
            String contentType = connection.getContentType();
            if (contentType != null && contentType.toLowerCase().contains("charset=")) {
                charset = contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).trim();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return new String(out.toByteArray(), Charset.forName(charset));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * @return an HTML page showing the text centred
     */
    public static String center(String text) {
        return "<html><body style=\"text-align:center\">" + text + "</body></html>";
    }
}
