/*
 * Helpers that schedule and request Android sync for the tickets, user data and moneybox
 * authorities under one shared local account. Periodic ticket sync enables automatic sync on the
 * account and also arms a repeating AlarmManager broadcast to SyncReceiver. Moneybox frequency
 * instead goes through ContentResolver.addPeriodicSync and is cached, so it is reset only when it
 * changes. Manual, expedited syncs are requested per authority, with extras naming the sync type,
 * and turnOFFPeriodicSync undoes the alarms and automatic sync for all three authorities.
 */
package com.sylelix.epodroznik.android.synchronization;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.utils.PendingIntentFlagsSupplier;

import java.util.Timer;

import outer.ALog;

public class SyncUtils {
	
	private SyncUtils() {}
	
	/**
	 * Last moneybox frequency in seconds passed to changeSyncFrequency; the initial -1 matches no
	 * configured value, so the first adjust call applies one. It is read and written only inside
	 * the synchronized adjustMoneyBoxSyncFreqValue.
	 */
	private static int SYNC_FREQ_MONEYBOX = -1;
	private static Timer moneyBoxSyncFreqChanger;
	
	/**
	 * Returns the account named epodroznik of type pl.epodroznik, creating it when absent; a
	 * RuntimeException from addAccountExplicitly is swallowed and the same Account object is still
	 * returned.
	 */
	public static Account getSyncAccount(Context context) {
		
		AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
		
		for (Account account : am.getAccountsByType("pl.epodroznik")) {
			if (account.name.equals("epodroznik") && account.type.equals("pl.epodroznik")) {
				return account;
			}
		}
		
		Account account = new Account("epodroznik", "pl.epodroznik");
		
		try {
			am.addAccountExplicitly(account, null, null);
		} catch (RuntimeException e) { }
		
		return account;
	}
	
	private static PendingIntent getPendingIntentForECLAIRSync(Context context, String authority)
	{
		Intent intent = new Intent(context, SyncReceiver.class);
		intent.setAction(authority);
		// Request code 0 and the authority set as the action identify the alarm, so an equal
		// intent built later yields a matching PendingIntent, which is what lets
		// removePeriodicSyncECLAIR cancel it.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntentFlagsSupplier.getFlagImmutable());
	}
	
	public static void addPeriodicSyncECLAIR(Context context, String authority, long pollFrequencyInSeconds)
	{
		PendingIntent pendingIntent = getPendingIntentForECLAIRSync(context, authority);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Converts seconds to milliseconds, e.g. 900 s gives 900000 ms; the first trigger is one
		// interval from now, then it repeats at that interval and wakes the device.
		long pollFrequencyInMilis = pollFrequencyInSeconds * 1000;
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + pollFrequencyInMilis, pollFrequencyInMilis, pendingIntent);
	}
	
	public static void addPeriodic(Context context, String authority, long pollFrequencyInSeconds) {
		Account account = getSyncAccount(context);
		
		ContentResolver.setIsSyncable(account, authority, 1);		
        ContentResolver.setSyncAutomatically(account, authority, true);
        
        addPeriodicSyncECLAIR(context, authority, pollFrequencyInSeconds);
	}

	private static void removePeriodicSyncECLAIR(Context context, String authority){
		PendingIntent pendingIntent = getPendingIntentForECLAIRSync(context, authority);
		if (pendingIntent!=null)
		{
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
		}
	}	
	
	/**
	 * Turns off automatic sync for the authority and cancels the repeating alarm armed by
	 * addPeriodic.
	 */
	public static void remPeriodic(Context context, String authority) {
		Account account = SyncUtils.getSyncAccount(context);
		ContentResolver.setSyncAutomatically(account, authority, false);
		
		removePeriodicSyncECLAIR(context, authority);
	}
	
	private static void stopMoneyBoxFreqTimer()
	{
	    if (moneyBoxSyncFreqChanger == null)
	        return;
	    
	    moneyBoxSyncFreqChanger.cancel();
	    moneyBoxSyncFreqChanger = null;
	}
	
	public static void turnONTicketRegetSync(Context context) {
		
		SyncUtils.addPeriodic(context, TicetsSynchronizationConst.TICKETS_AUTHORITY, DI.INSTANCE.getAppProperties().getSyncFrequency());
	}

	public static void turnOFFPeriodicSync(Context context) {
        
	    stopMoneyBoxFreqTimer();
	    remPeriodic(context, TicetsSynchronizationConst.TICKETS_AUTHORITY);
		remPeriodic(context, UserDataSynchronizationConst.USER_DATA_AUTHORITY);
		remPeriodic(context, MoneyBoxConst.MONEYBOX_AUTHORITY);
	}

	public static void synchronizeTicketsManually(Context context) {
		
		Account account = getSyncAccount(context);
		
		Bundle settings = new Bundle();
		settings.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		settings.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		// SYNC_TYPE asks for a full ticket sync; the manual and expedited flags make the request
		// run at once, outside the periodic schedule.
		settings.putString("SYNC_TYPE", "SYNC_TYPE_FULL");
		
		ContentResolver.requestSync(account, TicetsSynchronizationConst.TICKETS_AUTHORITY, settings);
	}

	public static void synchronizeReservation(Context context, long wsID, Long ticketId) {
		
		Account account = getSyncAccount(context);
		
		Bundle settings = new Bundle();
		settings.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		settings.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		settings.putString("SYNC_TYPE", "SYNC_TYPE_RESERVATION");
		settings.putLong("RESERVATION_ID", wsID);
		
		// TICKET_ID is added only when a ticket id is given, so whoever handles this sync cannot
		// rely on it being present.
		if (ticketId != null) {
			settings.putLong("TICKET_ID", ticketId);
		}
		
		ContentResolver.requestSync(account, TicetsSynchronizationConst.TICKETS_AUTHORITY, settings);
	}
	
	public static void synchronizeMoneyBox(Context context) {
        
        Account account = SyncUtils.getSyncAccount(context);
        
        Bundle settings = new Bundle();
        settings.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settings.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        
        ContentResolver.requestSync(account, MoneyBoxConst.MONEYBOX_AUTHORITY, settings);
    }
	
	/**
	 * Enables the authority and registers a periodic sync with empty extras; calling again with
	 * the same account, authority and extras replaces the earlier period instead of adding a
	 * second one.
	 */
	public static void changeSyncFrequency(Context context, String authority, int pollFrequencyInSeconds) {
		
		Account account = getSyncAccount(context);
		
		ContentResolver.setIsSyncable(account, authority, 1);
		ContentResolver.setSyncAutomatically(account, authority, true);
		ContentResolver.addPeriodicSync(account, authority, new Bundle(), pollFrequencyInSeconds);
	}
	
    /**
     * Uses the foreground frequency while the app is visible and the background moneybox frequency
     * otherwise, and reapplies it only on a change or when forceResync is true. For example, if
     * 900 was last applied and the app goes to the background with 3600 configured, 3600 is
     * applied and cached, and a second call with the app still hidden does nothing. It is
     * synchronized on the class, so the compare and update of SYNC_FREQ_MONEYBOX happen as one
     * step.
     */
    static synchronized void adjustMoneyBoxSyncFreqValue(boolean forceResync) {

        int frequency = EPApplication.isAppVisible() ? 
            DI.INSTANCE.getAppProperties().getSyncFrequency() : 
            DI.INSTANCE.getAppProperties().getMoneyBoxBackgroundSyncFreq();
        
        if (frequency != SYNC_FREQ_MONEYBOX || forceResync) {
            
            ALog.d("SyncUtils", "adjustMoneyBoxSyncFreqValue(): Changing MoneyBox Freq to " + frequency);
            
            changeSyncFrequency(EPApplication.getApplicationInstance().getApplicationContext(), MoneyBoxConst.MONEYBOX_AUTHORITY, frequency);
            SYNC_FREQ_MONEYBOX = frequency;
        }
        else
            ALog.d("SyncUtils", "adjustMoneyBoxSyncFreqValue(): SYNC_FREQ_MONEYBOX not changed... nothing to do.");
    }
}
