/*
 * Posts and cancels system notifications through NotificationManager and NotificationCompat. The
 * notify overloads that show text check the global switch in the settings store, then take a
 * builder from getBuilder. On Android 8 and later that builder leaves sound and vibration to the
 * system channels; on older versions it applies the per-type sound, vibration and LED settings
 * kept in the store. The constructor seeds default per-type settings for any type that has none,
 * and the pre-8 builder and the sound-only notify read those settings without a null check.
 * registerNotificationChannels creates the three channels on Android 8 and later.
 */
package com.sylelix.epodroznik.android.notyfications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datastore.ISettingsStore;
import com.sylelix.epodroznik.android.utils.PendingIntentFlagsSupplier;

import java.util.Objects;

public class NotificationCenter {

    private static final String TAG = "NotificationCenter";

    /** Channel id for ticket notification. */
    private static final String TICKETS_CHANNEL_ID = "TICKETS_CHANNEL_ID";
    /** Channel id for navigation notification. */
    private static final String NAVIGATION_CHANNEL_ID = "NAVIGATION_CHANNEL_ID";
    /** Channel id for moneybox notification. */
    private static final String MONEYBOX_CHANNEL_ID = "MONEYBOX_CHANNEL_ID";

    private EPApplication application;
    private NotificationManager notificationManager;
    private ISettingsStore store;

    /**
     * Uses Android's vibration format: alternating off and on times in milliseconds, starting with
     * a delay. Here it waits 100, buzzes 200, waits 100, buzzes 500, waits 300, then buzzes 1000.
     * It is applied only on the pre-8 path.
     */
    private static final long[] VIBRATION_PATTERN = {100, 200, 100, 500, 300, 1000};

    public NotificationCenter(EPApplication aApplication) {
        application = aApplication;

        // Kept only for the global enabled flag; per-type settings are fetched fresh from
        // getSettingsStoreInstance at each use.
        store = EPApplication.getSettingsStoreInstance();

        Object systemService = application.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager = (NotificationManager) systemService;

        // For each type without stored settings, this saves defaults with sound, vibration and LED
        // on and the current default sound. Types that already have settings are left as they are,
        // so user choices survive. The saved sound URI can be null if the lookup fails.
        for (ENotificationType type : ENotificationType.values()) {
            NotifiactionSettings settings = EPApplication.getSettingsStoreInstance()
                    .getNotyficationSettings(type);
            if (settings == null) {
                settings = new NotifiactionSettings();
                settings.setSound(true);
                settings.setVibration(true);
                settings.setLed(true);
                settings.setSoundURI(getDefaultSoundUri());

                EPApplication.getSettingsStoreInstance()
                        .setNotyficationSettings(type, settings);
            }
        }
    }

    /**
     * Returns the device's default notification sound. A SecurityException is logged and yields
     * null, so callers must accept a null result.
     */
    public static Uri getDefaultSoundUri() {
        try {
            return RingtoneManager.getActualDefaultRingtoneUri(EPApplication.getApplicationInstance(), RingtoneManager.TYPE_NOTIFICATION);
        } catch (SecurityException e) {
            Log.e(TAG, "Unable to fetch defaultRingtoneUri", e);

            return null;
        }
    }

    /**
     * Compares only the path parts, so two URIs with the same path but a different scheme or
     * authority count as equal. A null argument, or an unavailable default, gives false.
     */
    public static boolean isDefaultSoundUri(Uri uri) {
        if (uri == null) {
            return false;
        }

        Uri defaultSoundUri = getDefaultSoundUri();

        if (defaultSoundUri == null) {
            return false;
        }

        return Objects.equals(uri.getPath(), defaultSoundUri.getPath());
    }

    /**
     * From Android 8 on, sound and vibration set on a builder are ignored in favour of the
     * channel's settings, so only the older path applies the app's own settings.
     */
    private NotificationCompat.Builder getBuilder(ENotificationType aType) {
        // way to check the settings set in android system
        if (isNotificationSettingsManagedBySystem()) {
            return getBuilderWithSystemAppSetting(aType);
        } else {
            return getBuilderWithOwnAppSetting(aType);
        }
    }

    private NotificationCompat.Builder getBuilderWithSystemAppSetting(ENotificationType aType) {
        // get the settings from the system - new system
        NotificationCompat.Builder builder = new NotificationCompat.Builder(application,
                aType.getChannelId());

        // Auto cancel removes the notification when the user taps it.
        builder.setAutoCancel(true);

        return builder;
    }

    private NotificationCompat.Builder getBuilderWithOwnAppSetting(ENotificationType aType) {
        // get the settings from the application settings store - old system

        NotifiactionSettings settings = EPApplication.getSettingsStoreInstance()
                .getNotyficationSettings(aType);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(application,
                aType.getChannelId());

        builder.setAutoCancel(true);

        // Only the LED flag goes into the defaults mask. Vibration and sound are set explicitly,
        // and a default flag for either would override those explicit values.
        int notificationSettings = 0;
        if (settings.isLed()) {
            notificationSettings |= Notification.DEFAULT_LIGHTS;
        }

        if (settings.isVibration()) {
            builder.setVibrate(VIBRATION_PATTERN);
        } else {
            builder.setVibrate(null);
        }

        builder.setDefaults(notificationSettings);

        // Sound plays only when it is enabled and a URI is stored; otherwise a null sound keeps
        // the notification silent.
        if (settings.isSound() && settings.getSoundURI() != null) {
            builder.setSound(settings.getSoundURI());
        } else {
            builder.setSound(null);
        }

        return builder;
    }

    public void notify(ENotificationType aType, String aText, String aSubText, int aIconRes, Class<? extends Activity> aActivity) {
        // Uses id 0 and no extra sound, so successive calls through this overload replace one
        // another.
        notify(0, aType, aText, aSubText, aIconRes, null, aActivity);
    }

    public void notify(
            int aNotificationId,
            ENotificationType aType,
            String aText,
            String aSubText,
            int aIconRes,
            Uri aSound,
            Class<? extends Activity> aActivity) {

        // When the global switch is off, nothing is built or posted.
        if (!store.isNotyficationEnabled()) {
            return;
        }

        NotificationCompat.Builder builder = getBuilder(aType);

        Intent targetIntent = new Intent(application, aActivity);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(application);
        // Adds the parent activities declared for aActivity in the manifest, so pressing back from
        // the opened screen goes to those parents instead of leaving the app.
        stackBuilder.addParentStack(aActivity);
        stackBuilder.addNextIntent(targetIntent);
        // With request code 0 and FLAG_UPDATE_CURRENT, a later call for the same target activity
        // reuses the existing PendingIntent and updates it rather than creating a new one.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntentFlagsSupplier.getFlagImmutable() | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        builder.setSmallIcon(aIconRes);
        builder.setContentTitle(aText);
        builder.setContentText(aSubText);
        // A passed sound replaces whatever getBuilder set, including silence chosen in the pre-8
        // settings.
        if (aSound != null) {
            builder.setSound(aSound);
        }

        Notification notification = builder.build();
        notificationManager.notify(aNotificationId, notification);
    }

    /**
     * Show notification with an empty target intent and without a tag.
     */
    public void notify(int aNotificationId, ENotificationType aType, String aText, String aSubText, int aIconRes) {
        // The target is an empty Intent, so the resulting notification opens no particular screen.
        notify(aNotificationId, null, aType, aText, aSubText, new Intent(), aIconRes, false);
    }

    public void notify(int aNotificationId, String aTag, ENotificationType aType, String aText, String aSubText, Intent aTargetIntent, int aIconRes, boolean onGoingNotification) {

        if (!store.isNotyficationEnabled()) {
            return;
        }

        NotificationCompat.Builder builder = getBuilder(aType);

        // Without FLAG_UPDATE_CURRENT, an existing PendingIntent that matches this intent keeps
        // its original extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(application, 0, aTargetIntent, PendingIntentFlagsSupplier.getFlagImmutable());
        builder.setContentIntent(pendingIntent);

        builder.setSmallIcon(aIconRes);
        builder.setContentTitle(aText);
        builder.setContentText(aSubText);

        Notification notification = builder.build();

        // The flags are changed after build. Ongoing makes the notification non-dismissable, and
        // clearing the auto-cancel flag that getBuilder set keeps it shown when tapped.
        if (onGoingNotification) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.flags &= ~Notification.FLAG_AUTO_CANCEL;
        }

        // A tagged notification is identified by the tag and id together, so it must be cancelled
        // with cancelNotification(id, tag).
        if (aTag != null) {
            notificationManager.notify(aTag, aNotificationId, notification);
        } else {
            notificationManager.notify(aNotificationId, notification);
        }
    }

    /**
     * Posts a sound-only notification under the given id, replacing any notification with that id.
     * It is skipped when the global switch or the type's sound setting is off, and it relies on
     * that type's settings having been seeded. It bypasses getBuilder, so it has no text, no tap
     * target and no auto cancel.
     */
    public void notify(int aNotificationId, ENotificationType aType, Uri aSound) {

        if (!store.isNotyficationEnabled() || !EPApplication.getSettingsStoreInstance()
                .getNotyficationSettings(aType)
                .isSound()) {
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                application,
                aType.getChannelId());
        builder.setSound(aSound);
        builder.setSmallIcon(R.drawable.logotyp_black_ep);

        notificationManager.notify(aNotificationId, builder.build());
    }

    public void cancelNotification(int aNotificationId) {
        notificationManager.cancel(aNotificationId);
    }

    public void cancelNotification(int aNotificationId, String aTag) {
        notificationManager.cancel(aTag, aNotificationId);
    }

    public void cancellAll() {
        notificationManager.cancelAll();
    }

    /**
     * Register the notification channels that are not registered yet.
     */
    public void registerNotificationChannels() {
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // For Android 8 and higher. Register the notification channel
            registerSingleNotificationChannel(TICKETS_CHANNEL_ID, application.getResources().getString(R.string.ep_str_ticket_notification_channel_description));
            registerSingleNotificationChannel(NAVIGATION_CHANNEL_ID, application.getResources().getString(R.string.ep_str_navigation_notification_channel_description));
            registerSingleNotificationChannel(MONEYBOX_CHANNEL_ID, application.getResources().getString(R.string.ep_str_moneybox_notification_channel_description));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void registerSingleNotificationChannel(String channelId, String channelDescription) {
        if (!isNotificationSettingsManagedBySystem()) {
            return;
        }

        // Only missing channels are created, so a channel the user has already adjusted in system
        // settings is not recreated. The description string becomes the channel's visible name.
        if (notificationManager.getNotificationChannel(channelId) == null) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelDescription, importance);

            // Configure the notification channel
            channel.setLightColor(4);
            channel.enableVibration(true);

            // Register the channel with the system
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static boolean isNotificationSettingsManagedBySystem() {
        // API 26 is the level where notification channels appeared.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

}
