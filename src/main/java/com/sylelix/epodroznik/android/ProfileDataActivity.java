package com.sylelix.epodroznik.android;

import android.content.ContentResolver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;
import com.sylelix.epodroznik.android.defaultItemSelector.HolderSelectorController;
import com.sylelix.epodroznik.android.defaultItemSelector.HolderSelectorPresenter;
import com.sylelix.epodroznik.android.defaultItemSelector.InvoiceSelectorController;
import com.sylelix.epodroznik.android.defaultItemSelector.InvoiceSelectorPresenter;
import com.sylelix.epodroznik.android.synchronization.SyncUtils;
import com.sylelix.epodroznik.android.synchronization.UserDataSynchronizationConst;
import com.sylelix.epodroznik.android.synchronization.UserDataSynchronizer;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.components.forms.PayerDataForm;
import com.sylelix.epodroznik.android.ui.components.forms.PhoneForm;
import com.sylelix.epodroznik.android.webservice.ExceptionCauseFormatter;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiPayerException;

/**
 * "My account" (registered users only): the payer with the phone, the ticket holders and the
 * invoice data. The user's data are read from the server when the screen opens. A changed payer
 * is stored marked changed and sent by UserDataSynchronizer at once; when that fails it stays
 * marked, and the user-data sync (UserDataSyncAdapter), requested then, sends it. The holders'
 * changes go to the server through their selector; the invoice data are the app's own.
 */
public class ProfileDataActivity extends MainStateActivity implements IWebServiceListener {

	private static final int TASK_LOAD = 1;
	private static final int TASK_SAVE = 2;

	private ViewFlipper flipper;
	private PayerDataForm payerDataForm;
	private PhoneForm phoneForm;
	private ViewGroup holdersContainer;
	private ViewGroup invoicesContainer;

	public ProfileDataActivity() {
		super(true, true);
	}

	@Override
	public boolean userAccountRequired() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_data);
		flipper = (ViewFlipper) findViewById(R.id.activity_profile_data_flipper);
		payerDataForm = (PayerDataForm) findViewById(R.id.activity_profile_data_payer_form);
		payerDataForm.attachValidation(R.xml.validation_payment_payer_form);
		phoneForm = (PhoneForm) findViewById(R.id.activity_profile_data_phone);
		holdersContainer = (ViewGroup) findViewById(R.id.activity_profile_data_holders);
		invoicesContainer = (ViewGroup) findViewById(R.id.activity_profile_data_invoices);
		setTab(R.id.activity_profile_data_tab_payer, 0);
		setTab(R.id.activity_profile_data_tab_holders, 1);
		setTab(R.id.activity_profile_data_tab_invoices, 2);
		findViewById(R.id.activity_profile_data_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// & so that both forms mark their errors
				if (payerDataForm.isValid() & phoneForm.isValid()) {
					executeTask(TASK_SAVE);
				}
			}
		});
		fill();
		if (savedInstanceState == null) {
			executeTask(TASK_LOAD);
		}
	}

	private void setTab(int buttonId, final int child) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flipper.setDisplayedChild(child);
			}
		});
	}

	/**
	 * Shows the stored payer, holders and invoice data.
	 */
	private void fill() {
		IEPDataStore store = EPApplication.getDataStore();
		Payer payer = store.getPayer();
		payerDataForm.fill(payer);
		phoneForm.setPhone(payer != null ? payer.getPhone() : null);

		holdersContainer.removeAllViews();
		HolderSelectorPresenter holdersPresenter = new HolderSelectorPresenter(this);
		holdersPresenter.setAddButtonText(getString(R.string.ep_str_holders_add_button));
		holdersPresenter.setInfoBarText(getString(R.string.ep_str_holders_info_bar));
		holdersContainer.addView(holdersPresenter);
		new HolderSelectorController(this, store, holdersPresenter);

		invoicesContainer.removeAllViews();
		InvoiceSelectorPresenter invoicesPresenter = new InvoiceSelectorPresenter(this);
		invoicesPresenter.setAddButtonText(getString(R.string.ep_str_invoices_add_button));
		invoicesPresenter.setInfoBarText(getString(R.string.ep_str_invoices_info_bar));
		invoicesContainer.addView(invoicesPresenter);
		new InvoiceSelectorController(this, store, invoicesPresenter);
	}

	@Override
	public boolean executeTask(int taskId) {
		switch (taskId) {
			case TASK_LOAD:
				getWSTaskManager().executeGUITask(new LoadTask());
				return true;
			case TASK_SAVE:
				Payer payer = payerDataForm.getFormData();
				payer.setPhone(phoneForm.getPhone());
				payer.setDirty(true);
				EPApplication.getDataStore().setPayer(payer);
				EPApplication.getDataStore().save();
				// Not killed when the screen is left: the payer is on its way to the server.
				getWSTaskManager().executeGUITask(new SaveTask(), false);
				return true;
			default:
				return false;
		}
	}

	@Override
	public void onWebServiceException(Exception exception, int taskId) {
		try {
			getInProgressComponentsManager().handleCommonException(exception, taskId);
		} catch (PWSTiPayerException e) {
			getInProgressComponentsManager().showErrorDialog(ExceptionCauseFormatter.formatPWSTiPayerException(e));
		} catch (Exception e) {
			getInProgressComponentsManager().handleUncaughtException(e);
		}
	}

	/**
	 * Reads the user's data from the server (a payer changed here and not sent yet is sent), then
	 * shows them.
	 */
	private class LoadTask implements Runnable {
		@Override
		public void run() {
			getInProgressComponentsManager().showInProgressDialog(R.string.ep_str_profile_data_downloading);
			try {
				UserDataSynchronizer.synchronizeUserData();
				getInProgressComponentsManager().hideInProgressDialog();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						fill();
					}
				});
			} catch (Exception e) {
				getInProgressComponentsManager().hideInProgressDialog();
				onWebServiceException(e, TASK_LOAD);
			}
		}
	}

	private class SaveTask implements Runnable {
		@Override
		public void run() {
			getInProgressComponentsManager().showInProgressDialog(R.string.ep_str_data_actualization_in_progress);
			try {
				UserDataSynchronizer.synchronizePayer();
				getInProgressComponentsManager().hideInProgressDialog();
				getInProgressComponentsManager().showSuccessDialog(getString(R.string.ep_str_profile_data_saved));
			} catch (Exception e) {
				// The payer stays marked changed: the user-data sync sends it later.
				ContentResolver.requestSync(SyncUtils.getSyncAccount(ProfileDataActivity.this),
						UserDataSynchronizationConst.USER_DATA_AUTHORITY, new Bundle());
				getInProgressComponentsManager().hideInProgressDialog();
				onWebServiceException(e, TASK_SAVE);
			}
		}
	}
}
