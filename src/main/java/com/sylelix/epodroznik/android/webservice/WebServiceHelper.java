package com.sylelix.epodroznik.android.webservice;

import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.webservice.client.PWsClient;

/**
 * Hands out the client of the app's web service.
 */
public class WebServiceHelper {

    private static IWebService webService;
    private static String webServiceUrl;

    /**
     * The client is made once for the service URL of the app's properties, and made again when
     * that URL changes.
     */
    public static synchronized IWebService getWebService() {
        String url = DI.INSTANCE.getAppProperties().getRestServiceUrl();
        if (webService == null || !url.equals(webServiceUrl)) {
            webService = PWsClient.create();
            webServiceUrl = url;
        }
        return webService;
    }
}
