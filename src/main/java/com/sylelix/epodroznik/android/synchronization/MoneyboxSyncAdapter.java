/*
 * Sync adapter that copies the moneybox account status and transaction history from the web
 * service into the local data store. Each run refreshes the account, fetches the transactions
 * between the stored sync date and now, and saves the new date. If this was not the first sync and
 * committed recharges arrived, their sum is sent as a local broadcast. Both fetch steps lock
 * syncLock, and the sync frequency is re-evaluated after every run.
 */
package com.sylelix.epodroznik.android.synchronization;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.datamodel.moneybox.EMTransactionStatus;
import com.sylelix.epodroznik.android.datamodel.moneybox.EMTransactionType;
import com.sylelix.epodroznik.android.datamodel.moneybox.MTransaction;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.EMBTransactionState;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSHIstoryMBInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSLoginException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSMoneyboxDisabledException;

import java.util.Date;
import java.util.List;

import outer.ALog;

public class MoneyboxSyncAdapter extends AbstractThreadedSyncAdapter  {

    /**
     * Monitor held by both syncAcount and syncTransactions; it is public, so code outside this
     * class can lock it as well.
     */
    public final static Object syncLock = new Object();
    
	public MoneyboxSyncAdapter(Context context, boolean autoInitialize,	boolean allowParallelSyncs) {
		
		super(context, autoInitialize, allowParallelSyncs);
	}
	
	public MoneyboxSyncAdapter(Context context, boolean allowParallelSyncs) {
		
		super(context, allowParallelSyncs);
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, 
	       ContentProviderClient provider, SyncResult syncResult) {
	    
	    ALog.d("MoneyboxSyncAdapter", "onperform()");
	    IEPDataStore dataStore = EPApplication.getDataStore();
        
	    try {
	        syncAcount();
	        // Read before syncTransactions runs and before the new date is saved; a null date
	        // marks the first sync, and recharges found on that sync are not broadcast.
	        boolean firstSync = dataStore.getMoneyBoxSynchrozniationDate() == null;
	        // Captured once and used both as the query's upper bound and as the stored date, so
	        // the next run starts where this one ended.
	        Date syncDate = new Date();
            int rechargeAmountSum = syncTransactions(syncDate);
            // Reached only if both fetches succeed; after an exception the old date stays, so the
            // same range is queried again next time.
            dataStore.setMoneyBoxSynchrozniationDate(syncDate);
            
            if (!firstSync && rechargeAmountSum > 0) {
                Intent moneyBoxIntent = new Intent();
                moneyBoxIntent.setAction("inno.android.MONEYBOX_ACTION");
                moneyBoxIntent.putExtra("MONEYBOX_RECHARGE_AMOUNT", rechargeAmountSum);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(moneyBoxIntent);
            }
	    } catch (Exception e) {
	        // Failures, including login and disabled-moneybox errors, are only logged and are not
	        // reported in syncResult.
	        ALog.e("MoneyBoxSyncAdapter", e);
	        return;
	    } finally {
            // Runs whether or not the sync failed; passing false means a new frequency is applied
            // only if it differs from the last one set.
            SyncUtils.adjustMoneyBoxSyncFreqValue(false);
        }
	}
	
	/**
	 * Returns the sum of the amounts of committed RECHARGE transactions in this batch; for
	 * example, a committed 500, an uncommitted 200 and a rolled-back one give 500. Rolled-back
	 * entries are removed from the store by identity instead of being added.
	 */
	private static int syncTransactions(Date syncDate) throws PWSLoginException, PWSMoneyboxDisabledException {
        
		synchronized (syncLock) {
			
		    IEPDataStore dataStore = EPApplication.getDataStore();
            PWSUserInfo userInfo = DataModelConverter.convertUserInfo(dataStore.getUser().getUserInfo());
            List<PWSHIstoryMBInfo> transactions = WebServiceHelper.getWebService().showMBHistory(dataStore.getMoneyBoxSynchrozniationDate(), syncDate, userInfo);
    
            int rechargeAmountSum = 0;
            
            for (PWSHIstoryMBInfo transactionForStore : transactions) {
                if (!EMBTransactionState.ROLLED_BACK.equals(transactionForStore.getState()))
                {
                    MTransaction transactionEntity = DataModelConverter.convertMoneyBoxTransaction(transactionForStore);
                    dataStore.addMoneyBoxTransaction(transactionEntity);
                    if (EMTransactionType.RECHARGE.equals(transactionEntity.getType()) && 
                        EMTransactionStatus.COMMITED.equals(transactionEntity.getStatus())) {
                        rechargeAmountSum += transactionEntity.getAmount();
                    }
                }
                else
                    dataStore.remMoneyBoxTransaction(transactionForStore.getIdentity());
            }
            return rechargeAmountSum;
		}
	}
	
	/**
	 * Replaces the stored moneybox account with the server status for the stored user; it expects
	 * a stored user and holds syncLock while it runs.
	 */
	public static void syncAcount() throws PWSLoginException, PWSMoneyboxDisabledException {
		
		synchronized (syncLock) {
			IEPDataStore dataStore = EPApplication.getDataStore();
            PWSUserInfo userInfo = DataModelConverter.convertUserInfo(dataStore.getUser().getUserInfo());
	        dataStore.setMoneyBoxAccount(DataModelConverter.convertMoneyBoxAccount(WebServiceHelper.getWebService().showMBStatus(userInfo)));
		}
	}
}
