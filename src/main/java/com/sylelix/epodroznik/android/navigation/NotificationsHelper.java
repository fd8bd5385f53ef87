package com.sylelix.epodroznik.android.navigation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.sylelix.epodroznik.android.NavigationActivity;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.utils.PendingIntentFlagsSupplier;
import com.sylelix.epodroznik.navigation.datamodel.PConnectionRoute;

/**
 * The ongoing notification of a navigation running in the background (the foreground service's
 * notification). A tap opens the navigation screen, which attaches to the running navigation.
 */
public class NotificationsHelper {

    private static final String CHANNEL_ID = "NAVIGATION_SERVICE_CHANNEL_ID";

    private NotificationsHelper() {
    }

    public static Notification buildNotification(Context context, PConnectionRoute route) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(new Intent(context, NavigationActivity.class));
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntentFlagsSupplier.getFlagImmutable() | PendingIntent.FLAG_UPDATE_CURRENT);

        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.logotyp_black_ep)
                .setContentTitle(context.getString(R.string.ep_str_navigation_service_notification_title))
                .setContentText(route.getRelationCaption())
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    /**
     * A quiet channel: the notification only shows that the navigation runs.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createNotificationChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.ep_str_navigation_service_channel_name), NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(channel);
    }
}
