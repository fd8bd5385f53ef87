/*
 * Helpers for the money box: list filters over transactions, and checks and triggers for its
 * background sync. An open recharge is a transaction of type RECHARGE with status NEW. The age
 * filters measure age as now minus the creation timestamp, both in milliseconds. The sync checks
 * combine the system master sync switch, the account's syncable state for the money box authority,
 * and the last stored sync date compared with the configured frequency.
 */
package com.sylelix.epodroznik.android.common;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.datamodel.moneybox.EMTransactionStatus;
import com.sylelix.epodroznik.android.datamodel.moneybox.EMTransactionType;
import com.sylelix.epodroznik.android.datamodel.moneybox.MTransaction;
import com.sylelix.epodroznik.android.synchronization.SyncUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MoneyBoxUtils {
	/**
	 * Clac sum for transaction list
	 * 
	 * @param transactions
	 * @return
	 */
	public static int getTransactionsSum(List<MTransaction> transactions) {
		// An empty list sums to 0.
		int sum = 0;
		for (MTransaction mTransaction : transactions) {
			sum += mTransaction.getAmount();
		}
		return sum;
	}

	/**
	 * Method filter open recharges
	 * 
	 * @param transactions
	 * @return
	 */
	public static List<MTransaction> filterOpenRecharges(
			List<MTransaction> transactions) {
		List<MTransaction> openRecharges = new ArrayList<MTransaction>();
		for (MTransaction mTransaction : transactions) {
			if (EMTransactionType.RECHARGE.equals(mTransaction.getType())
					&& EMTransactionStatus.NEW.equals(mTransaction.getStatus())) {
				openRecharges.add(mTransaction);
			}
		}
		return openRecharges;
	}

	/**
	 * Remove recharges open from longer than possible time
	 * 
	 * @param mTransactions
	 * @param now
	 * @param timeAgeMilis
	 * @return
	 */
	public static List<MTransaction> removeOpenRechargesWithAge(
			List<MTransaction> mTransactions, long now, long timeAgeMilis) {
		List<MTransaction> oppenRecharges = new ArrayList<MTransaction>();
		for (MTransaction mTransaction : mTransactions) {
			if (EMTransactionType.RECHARGE.equals(mTransaction.getType())
					&& EMTransactionStatus.NEW.equals(mTransaction.getStatus())) {
				// Non-open transactions always pass; an open recharge passes only while its age is
				// at most the limit. With now 10000, created 4000 and limit 5000 the age is 6000,
				// so it is dropped.
				if (timeAgeMilis >= (now - mTransaction.getCreationTimestamp()
						.getTime())) {
					oppenRecharges.add(mTransaction);
				}
			} else {
				oppenRecharges.add(mTransaction);
			}
		}
		return oppenRecharges;
	}

	/**
	 * Filter open recharges with selected age
	 * 
	 * @param mTransactions
	 * @param now
	 * @param timeAgeMilis
	 * @return
	 */
	public static List<MTransaction> filterOpenRechargesWithAge(
			List<MTransaction> mTransactions, long now, long timeAgeMilis) {

		List<MTransaction> oppenRecharges = new ArrayList<MTransaction>();
		for (MTransaction mTransaction : mTransactions) {
			// Unlike removeOpenRechargesWithAge, this returns only young open recharges and
			// excludes every other transaction.
			if (EMTransactionType.RECHARGE.equals(mTransaction.getType())
					&& EMTransactionStatus.NEW.equals(mTransaction.getStatus())
					&& timeAgeMilis >= (now - mTransaction
							.getCreationTimestamp().getTime())) {
				oppenRecharges.add(mTransaction);
			}
		}
		return oppenRecharges;
	}

	/**
	 * Check if sync service is available on device
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAutoSyncAvailbe(final Context context) {
		Account account = SyncUtils.getSyncAccount(context);
		boolean masterSyncSettings = ContentResolver
				.getMasterSyncAutomatically();
		// With master auto-sync off, no account syncs automatically, so the account state is not
		// consulted.
		if (masterSyncSettings == false) {
			return false;
		}

		// getIsSyncable returns a positive value for syncable, 0 for not syncable and a negative
		// value when unknown; only 0 counts as unavailable here.
		return ContentResolver.getIsSyncable(account,
				"pl.epodroznik.moneybox.provider") == 0 ? false : true;
	}

	/**
	 * Check if money box data need synchronization account
	 * 
	 * @return
	 */
	public static boolean isMoneyBoxDataOutDated() {

		Date moneyBoxSyncDate = EPApplication.getDataStore()
				.getMoneyBoxSynchrozniationDate();
		// No stored sync date means the data has never been synced and is treated as outdated.
		if (moneyBoxSyncDate == null) {
			return true;
		}

		// The configured frequency is scaled by 1000 to compare with a millisecond difference. A
		// frequency of 3600 gives 3,600,000, so a sync two hours old is outdated, and a sync
		// exactly at the limit also counts as outdated.
		long synkProperty = DI.INSTANCE.getAppProperties().getSyncFrequency() * 1000;

		long now = System.currentTimeMillis();

		long syncFrequencyMilis = synkProperty;

		if (syncFrequencyMilis <= (now - moneyBoxSyncDate.getTime())) {
			return true;
		}

		return false;
	}

	/**
	 * Check if data is before first synchronization
	 * 
	 * @return
	 */
	public static boolean isBeforeFirstSync() {

		return EPApplication.getDataStore().getMoneyBoxSynchrozniationDate() == null;
	}

	public static void synchronizeMoneyBox(Context context) {
		Account account = SyncUtils.getSyncAccount(context);
		Bundle settingsBundle = new Bundle();
		// The manual and expedited extras ask the sync framework to run this request now rather
		// than waiting for the usual schedule.
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		ContentResolver.requestSync(account, "pl.epodroznik.moneybox.provider",
				settingsBundle);
	}

	/**
	 * Method check if need to request money data
	 * 
	 * @param context
	 * @return true if user need to click button as he cannot get money data
	 *         using standard method
	 */
	public static boolean needMoneyDataRefresh(Context context) {
		// True only when automatic sync cannot deliver the data and the stored data is past the
		// frequency, which is when the user must refresh by hand.
		return !isAutoSyncAvailbe(context) && isMoneyBoxDataOutDated();
	}
}
