/*
 * Bound Android service that answers other processes' requests for the signed-in user's login data
 * and favourite connections over a Messenger. onCreate puts the service in the foreground with a
 * notification, first creating the notification channel on Android O and later. onBind gives
 * clients the Messenger's binder, and IncomingHandler builds a Bundle from the application data
 * store and sends it to the Messenger the client put in replyTo.
 */
package com.sylelix.epodroznik.messanger;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.UserInfo;
import com.sylelix.epodroznik.android.datastore.history.ConnectionSearchingHistoryEntry;

public class MessengerService extends Service {

    public static final String BUNDLE_USER_DATA = "userData";
    public static final String BUNDLE_FAVOURITE_CONNECTIONS = "favouriteConnections";
    public static final int MSG_GET_USER_LOGIN_DATA = 1;
    private static final String CHANNEL_ID = "MessengerServiceChannel";
    /**
     * The handler is created along with the service, so messages are handled on the thread that
     * constructed the service, normally the app's main thread.
     */
    private final Messenger mMessenger = new Messenger(new IncomingHandler());

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification must name an existing channel, so the channel is
            // created before the builder uses CHANNEL_ID.
            this.createNotificationChannel();
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle("Messenger Service")
                    .setContentText("Running...")
                    .setSmallIcon(R.drawable.logotyp_black_ep)
                    .build();

            // startForeground needs a non-zero id; both branches use 1, so either way the same
            // notification slot is used.
            startForeground(1, notification);
        } else {
            Notification notification = new Notification.Builder(this)
                    .setContentTitle("Messenger Service")
                    .setContentText("Running...")
                    .setSmallIcon(R.drawable.logotyp_black_ep)
                    .build();

            startForeground(1, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.mMessenger.getBinder();
    }

    private void createNotificationChannel() {
        // The repeated version check keeps this method callable on any API level, because
        // NotificationChannel exists only from Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Messenger Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(serviceChannel);
            }
        }
    }

    /**
     * As a static nested class the handler holds no reference to the service instance.
     */
    private static class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_USER_LOGIN_DATA:
                    Messenger replyTo = msg.replyTo;
                    Bundle bundle = getBundle();
                    // The reply reuses the request code so the client can tell which request it
                    // answers.
                    Message reply = Message.obtain(null, MSG_GET_USER_LOGIN_DATA);
                    reply.setData(bundle);
                    try {
                        replyTo.send(reply);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }

        private static Bundle getBundle() {
            UserLoginData userData;
            // With no signed-in user, the Bundle still gets a UserLoginData, one with null login
            // and password.
            if (EPApplication.getDataStore().getUser() != null) {
                UserInfo userInfo = EPApplication.getDataStore().getUser().getUserInfo();
                userData = new UserLoginData(userInfo);
            } else {
                userData = new UserLoginData();
            }
            // Favourites come back as Object[], so each element is cast to
            // ConnectionSearchingHistoryEntry; an element of any other type throws
            // ClassCastException.
            Object[] favouriteConnections = EPApplication.getDataStore().getHistoryStorage().getSearchingParams().getFavourites().toArray();
            FavouriteConnection[] favouriteConnectionsParcelable = new FavouriteConnection[favouriteConnections.length];
            for (int i = 0; i < favouriteConnections.length; i++) {
                favouriteConnectionsParcelable[i] = new FavouriteConnection((ConnectionSearchingHistoryEntry)favouriteConnections[i]);
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_USER_DATA, userData);
            bundle.putParcelableArray(BUNDLE_FAVOURITE_CONNECTIONS, favouriteConnectionsParcelable);
            return bundle;
        }
    }
}
