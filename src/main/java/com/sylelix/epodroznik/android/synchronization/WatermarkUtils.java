package com.sylelix.epodroznik.android.synchronization;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sylelix.common.zip.encryption.NZipDecrypter;
import com.sylelix.common.zip.encryption.exception.NZipEncryptedException;
import com.sylelix.epodroznik.android.ActiveTicketDetailsActivity;
import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.DisposableTicketsManagerActivity;
import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.TicketDetailsActivity;
import com.sylelix.epodroznik.android.common.DateUtils;
import com.sylelix.epodroznik.android.datamodel.Watermark;
import com.sylelix.epodroznik.android.datastore.IWaterMarkStore;
import com.sylelix.epodroznik.android.notyfications.ENotificationType;
import com.sylelix.epodroznik.android.notyfications.NotificationCenter;
import com.sylelix.epodroznik.android.utils.PendingIntentFlagsSupplier;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The watermarks' keys, alarms and notifications. A watermark is active until its ticket stops
 * being active (cancel date) and until the server deletes it (delete time). While an active
 * watermark has no key, an alarm makes WatermarkAlarmService ask the server for it: at the reveal
 * date, or again after the sync period. The key notifications of a ticket lead to its details,
 * with the key window open.
 */
public final class WatermarkUtils {

	private static final String TICKET_NOTIFICATION_TAG = "WATERMARK_TICKET";
	private static final String WEB_NOTIFICATION_TAG = "WATERMARK_WEB";
	private static final int WEB_NOTIFICATION_ID = 1;

	private WatermarkUtils() {
	}

	/**
	 * False for null.
	 */
	public static boolean isWatermarkActive(Watermark watermark) {
		if (watermark == null) {
			return false;
		}
		long now = System.currentTimeMillis();
		return (watermark.getCancelDate() == null || now < watermark.getCancelDate().getTime())
				&& (watermark.getDeleteTime() == null || now < watermark.getDeleteTime().getTime());
	}

	/**
	 * Whether the key opens the watermark file. The whole entry is read, because a wrong key is
	 * not always refused when the entry is opened.
	 */
	public static boolean checkPass(File watermarkFile, String key) {
		if (watermarkFile == null || !watermarkFile.exists() || key == null) {
			return false;
		}
		InputStream in = null;
		try {
			in = new NZipDecrypter().decryptAndExtractSingleEntry(watermarkFile, key);
			byte[] buffer = new byte[8192];
			while (in.read(buffer) != -1) {
				// read to the end
			}
			in.close();
			in = null;
			return true;
		} catch (NZipEncryptedException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// already failed
				}
			}
		}
	}

	/**
	 * Stores the key with the watermark; its alarm and notifications are no longer needed.
	 */
	public static void putWatermarkPassword(Context context, IWaterMarkStore store, Watermark watermark, String key) {
		watermark.setPass(key);
		store.putWatermarkPassword(watermark);
		store.saveWatermarkPasswords();
		removeWatermarkAlarm(context, watermark.getTicketId());
		manageHideWatermarkTicketNotification(context, watermark, store.getWatermarkPasswords());
	}

	/**
	 * Nothing happens when no watermark of the ticket is stored.
	 */
	public static void putWatermarkPassword(Context context, IWaterMarkStore store, long ticketId, String key) {
		Watermark watermark = store.getWatermarkPassword(ticketId);
		if (watermark != null) {
			putWatermarkPassword(context, store, watermark, key);
		}
	}

	/**
	 * Sets the alarms of the active watermarks still without a key, removes the others' alarms
	 * and notifications.
	 */
	public static void refreshWatermarkSystem(Context context, List<Watermark> watermarks) {
		for (Watermark watermark : new ArrayList<Watermark>(watermarks)) {
			if (isWatermarkActive(watermark) && watermark.getPass() == null) {
				addWatermarkAlarm(context, watermark);
			} else {
				removeWatermarkAlarm(context, watermark.getTicketId());
				hideWatermarkTicketNotificaton(context, watermark.getTicketId());
			}
		}
		if (!anyWatermarkNeedNotification(context, watermarks)) {
			hideWatermarkWebNotificaton(context);
		}
	}

	/**
	 * Drops the watermarks that are no longer active, with their files.
	 */
	public static void removeExpiredWatermarksData(IWaterMarkStore store) {
		boolean removed = false;
		for (Watermark watermark : new ArrayList<Watermark>(store.getWatermarkPasswords())) {
			if (!isWatermarkActive(watermark)) {
				store.deleteWatermarkData(watermark.getTicketId());
				store.removeWatermarkPassword(watermark.getTicketId());
				removed = true;
			}
		}
		if (removed) {
			store.saveWatermarkPasswords();
		}
	}

	/**
	 * WatermarkAlarmService asks for the key at the reveal date, or after the sync period when it
	 * is already due. A later call replaces the ticket's alarm.
	 */
	public static void addWatermarkAlarm(Context context, Watermark watermark) {
		long now = System.currentTimeMillis();
		long when = now + DI.INSTANCE.getAppProperties().getSyncFrequency() * 1000L;
		if (watermark.getRevealDate() != null && watermark.getRevealDate().getTime() > now) {
			when = watermark.getRevealDate().getTime();
		}
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, when, getAlarmIntent(context, watermark.getTicketId()));
	}

	public static void removeWatermarkAlarm(Context context, long ticketId) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(getAlarmIntent(context, ticketId));
	}

	private static PendingIntent getAlarmIntent(Context context, long ticketId) {
		Intent intent = new Intent(context, WatermarkAlarmService.class);
		intent.putExtra("WATERMARK_TICKET_ID", ticketId);
		// the request code tells the tickets' alarms apart
		return PendingIntent.getService(context, (int) ticketId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntentFlagsSupplier.getFlagImmutable());
	}

	/**
	 * An active watermark needs the key notifications while its key is due (reveal date passed)
	 * and not had.
	 */
	public static boolean anyWatermarkNeedNotification(Context context, List<Watermark> watermarks) {
		long now = System.currentTimeMillis();
		for (Watermark watermark : new ArrayList<Watermark>(watermarks)) {
			if (isWatermarkActive(watermark) && watermark.getPass() == null
					&& (watermark.getRevealDate() == null || now >= watermark.getRevealDate().getTime())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hides the watermark's notification, and the connection one when no watermark needs it.
	 */
	public static void manageHideWatermarkTicketNotification(Context context, Watermark watermark,
			List<Watermark> watermarks) {
		hideWatermarkTicketNotificaton(context, watermark.getTicketId());
		if (!anyWatermarkNeedNotification(context, watermarks)) {
			hideWatermarkWebNotificaton(context);
		}
	}

	/**
	 * The key could not be had from the server: the ticket needs the key of its SMS.
	 */
	public static void showWatermarkTicketNotificaton(Context context, Watermark watermark) {
		notifyTicket(context, watermark, context.getString(R.string.ep_str_watermark_notif_ticket_title),
				context.getString(R.string.ep_str_watermark_notif_ticket_text, getRelation(watermark)));
	}

	/**
	 * Before the critical date: the key will come by SMS.
	 */
	public static void showWatermarkCalmingDownTicketNotification(Context context, Watermark watermark) {
		notifyTicket(context, watermark, context.getString(R.string.ep_str_watermark_notif_calming_title),
				context.getString(R.string.ep_str_watermark_notif_calming_text, getRelation(watermark)));
	}

	public static void hideWatermarkTicketNotificaton(Context context, long ticketId) {
		getNotificationCenter().cancelNotification((int) ticketId, TICKET_NOTIFICATION_TAG);
	}

	/**
	 * No connection to get the keys of the watermarks.
	 */
	public static void showWatermarkWebNotificaton(Context context) {
		Intent intent = new Intent(context, DisposableTicketsManagerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getNotificationCenter().notify(WEB_NOTIFICATION_ID, WEB_NOTIFICATION_TAG, ENotificationType.TICKET,
				context.getString(R.string.ep_str_watermark_notif_web_title),
				context.getString(R.string.ep_str_watermark_notif_web_text), intent, R.drawable.logotyp_black_ep, false);
	}

	public static void hideWatermarkWebNotificaton(Context context) {
		getNotificationCenter().cancelNotification(WEB_NOTIFICATION_ID, WEB_NOTIFICATION_TAG);
	}

	private static void notifyTicket(Context context, Watermark watermark, String title, String text) {
		Intent intent = new Intent(context, TicketDetailsActivity.class);
		// the data tells the tickets' pending intents apart
		intent.setData(Uri.parse("epodroznik://watermark/" + watermark.getTicketId()));
		intent.putExtra("RESERVATION_STRING", watermark.getReservationId());
		intent.putExtra("TICKET_ID_STRING", Long.valueOf(watermark.getTicketId()));
		intent.putExtra("TICKET_STRING", watermark.getTicketLoginCode());
		intent.putExtra(ActiveTicketDetailsActivity.INTENT_OPEN_PASS_WINDOW_EXTRA, true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		getNotificationCenter().notify((int) watermark.getTicketId(), TICKET_NOTIFICATION_TAG, ENotificationType.TICKET,
				title, text, intent, R.drawable.logotyp_black_ep, false);
	}

	private static String getRelation(Watermark watermark) {
		String date = watermark.getTicketConnectionDate() != null ? DateUtils.formatFullDate(watermark
				.getTicketConnectionDate()) : "";
		return watermark.getSourceStopName() + " » " + watermark.getTargetStopName() + " " + date;
	}

	private static NotificationCenter getNotificationCenter() {
		return EPApplication.getNotificatonCenter();
	}
}
