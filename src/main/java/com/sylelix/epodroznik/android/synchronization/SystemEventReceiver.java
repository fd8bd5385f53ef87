/*
 * Receiver that, for every system broadcast it gets, starts the watermark boot work and may resend
 * the cloud messaging token. The watermark work goes through a JobIntentService on Android O and
 * later and a plain service before that, carrying over the incoming action and extras. The token
 * is sent only on a connectivity change, and only while the internet is up, a registered user
 * exists and the token is not yet marked as sent.
 */
package com.sylelix.epodroznik.android.synchronization;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.UserProfileManager;
import com.sylelix.epodroznik.android.common.EPSharedPreferences;

import outer.ALog;

public class SystemEventReceiver extends BroadcastReceiver {

    @Override
	public void onReceive(Context context, Intent intent) {

        ALog.i("SystemEventReceiver", intent.getAction());
        startWatermarkService(context, intent);
        sendFirebaseToken(context, intent);
    }

    private void startWatermarkService(Context context, Intent intent) {
        Intent startServiceIntent = new Intent("WatermarkBootService");
        startServiceIntent.setAction(intent.getAction());
        startServiceIntent.putExtras(intent);

        // Android O restricts background service starts, so newer versions enqueue the work under
        // job id 101 instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WatermarkBootJobIntentService.enqueueWork(context, WatermarkBootJobIntentService.class, 101, startServiceIntent);
        } else {
            startServiceIntent.setClass(context, WatermarkBootService.class);
            context.startService(startServiceIntent);
        }
    }

    private void sendFirebaseToken(Context context, Intent intent) {

        boolean isInternetConnected = EPApplication.getApplicationInstance().isInternetConnected();
        boolean isNetworkConnectivityChange = ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction());
        boolean isUserLogged = UserProfileManager.isRegisteredUser();
        if (isUserLogged && isNetworkConnectivityChange && isInternetConnected) {
            boolean isTokenSent = EPSharedPreferences.getCMTokenSentToServer();
            if (!isTokenSent) {
                DI.INSTANCE.getCloudMessagingTokenHelper().sendToken();
            }
        }
    }
}
