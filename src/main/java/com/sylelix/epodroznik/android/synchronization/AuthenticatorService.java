package com.sylelix.epodroznik.android.synchronization;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The authenticator of the account type "pl.epodroznik", the single account the syncs run on
 * (SyncUtils.getSyncAccount). The user logs in within the app itself, so the account has no
 * credentials and no tokens: every operation is unsupported.
 */
public class AuthenticatorService extends Service {

	private Authenticator authenticator;

	@Override
	public void onCreate() {
		super.onCreate();
		authenticator = new Authenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return authenticator.getIBinder();
	}

	private static class Authenticator extends AbstractAccountAuthenticator {

		public Authenticator(Context context) {
			super(context);
		}

		@Override
		public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
				String[] requiredFeatures, Bundle options) throws NetworkErrorException {
			throw new UnsupportedOperationException();
		}

		@Override
		public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
				throws NetworkErrorException {
			throw new UnsupportedOperationException();
		}

		@Override
		public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
				Bundle options) throws NetworkErrorException {
			throw new UnsupportedOperationException();
		}

		@Override
		public String getAuthTokenLabel(String authTokenType) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
				Bundle options) throws NetworkErrorException {
			throw new UnsupportedOperationException();
		}

		@Override
		public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
				throws NetworkErrorException {
			throw new UnsupportedOperationException();
		}
	}
}
