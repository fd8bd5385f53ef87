/*
 * Sync adapter that refreshes the user's payer and holder list from the server. When the app
 * reports no logged-in user, it first asks AccountManager for a token and counts auth and IO
 * failures in the sync stats. It then runs synchronizeUserData in every case.
 */
package com.sylelix.epodroznik.android.synchronization;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;

import java.io.IOException;

public class UserDataSyncAdapter extends AbstractThreadedSyncAdapter  {
	
	private static final String TAG = "com.sylelix.epodroznik.android.synchronization.UserDataSyncAdapter";
	private IEPDataStore dataStore;
	private Context context;
	
	public UserDataSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		dataStore = EPApplication.getDataStore(context);
		this.context = context;
	}
	
	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, 
	        ContentProviderClient provider, SyncResult syncResult) {
  	  	
  	  	if (!EPApplication.isUserLoggedIn()) {
	  		try {
		  		// Passing true for notifyAuthFailure lets the authenticator post a notification
		  		// when credentials are needed.
		  		AccountManager.get(context).blockingGetAuthToken(account, "pl.epodroznik", true);
		  	} catch (OperationCanceledException e) {
	    		syncResult.stats.numAuthExceptions++;
	 	    }catch (AuthenticatorException e) {
	    		syncResult.stats.numAuthExceptions++;
	    	} catch (IOException e) {
	    		syncResult.stats.numIoExceptions++;
	    	}
  	  	}
		
		try {
		    synchronizeUserData();
		} catch (InterruptedException e) {
			syncResult.stats.numIoExceptions++;
			onWebServiceException(e);
		}
	}
	
    /**
     * Returns false without contacting the server when the data store has no logged-in user. The
     * holder list is synced only if payer sync returned true, and any exception goes to
     * onWebServiceException and yields false.
     */
    public boolean synchronizeUserData() throws InterruptedException{
    	
		if (!dataStore.isUserLogged())
			return false;
		
    	try {
	    	return UserDataSynchronizer.synchronizePayer() && UserDataSynchronizer.synchronizeHolderList();
    	}catch (Exception wse) {
    		onWebServiceException(wse);
    		return false;
    	}
    }
    
	public void onWebServiceException(Exception e) {

	}
}
