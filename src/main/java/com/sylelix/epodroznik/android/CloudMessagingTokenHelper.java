package com.sylelix.epodroznik.android;

import com.sylelix.epodroznik.android.common.EPSharedPreferences;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;

import outer.ALog;
import outer.CloudMessagingTokenSource;

/**
 * Registers this installation's push token for the logged-in user at the server.
 */
public class CloudMessagingTokenHelper {

    private static final String TAG = "CloudM";

    /**
     * Sends the token on a background thread and, once the server took it, marks it as sent. Nothing
     * is sent while there is no token or no user; a failure leaves the token unsent, so a later call
     * retries.
     */
    public void sendToken() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = CloudMessagingTokenSource.getToken();
                User user = EPApplication.getDataStore().getUser();
                if (token == null || user == null) {
                    return;
                }
                try {
                    WebServiceHelper.getWebService().registerCloudMessagingToken(token,
                            DataModelConverter.convertUserInfo(user.getUserInfo()));
                    EPSharedPreferences.setCMTokenSentToServer(true);
                } catch (Exception e) {
                    ALog.e(TAG, e, "Unable to send the cloud messaging token");
                }
            }
        }, "CloudMessagingToken").start();
    }
}
