package com.sylelix.epodroznik.android;

import android.os.Bundle;

import com.sylelix.epodroznik.android.defaultItemSelector.HolderSelectorController;
import com.sylelix.epodroznik.android.defaultItemSelector.HolderSelectorPresenter;
import com.sylelix.epodroznik.android.synchronization.UserDataSynchronizer;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;

/**
 * The user's ticket holders: add, edit, delete, and the default one (the holder of the tickets
 * bought), chosen by dragging a holder onto the default slot. The holders are read from the
 * server first. Opened from the ticket-define screen's holder row; the account (ProfileDataActivity)
 * shows the same selector in its holders tab.
 */
public class HoldersActivity extends MainStateActivity implements IWebServiceListener {

	private static final int TASK_LOAD_HOLDERS = 1;

	private HolderSelectorPresenter presenter;
	private HolderSelectorController controller;

	public HoldersActivity() {
		super(false, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		presenter = new HolderSelectorPresenter(this);
		presenter.setAddButtonText(getString(R.string.ep_str_holders_add_button));
		presenter.setInfoBarText(getString(R.string.ep_str_holders_info_bar));
		setContentView(presenter);
		executeTask(TASK_LOAD_HOLDERS);
	}

	@Override
	public boolean executeTask(int taskId) {
		if (taskId != TASK_LOAD_HOLDERS) {
			return false;
		}
		getWSTaskManager().executeGUITask(new Runnable() {
			@Override
			public void run() {
				getInProgressComponentsManager().showInProgressDialog(R.string.ep_str_data_load_in_progress);
				try {
					UserDataSynchronizer.synchronizeHolderList();
				} catch (Exception e) {
					onWebServiceException(e, TASK_LOAD_HOLDERS);
				} finally {
					getInProgressComponentsManager().hideInProgressDialog();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (controller == null && !isFinishing()) {
								controller = new HolderSelectorController(HoldersActivity.this,
										EPApplication.getDataStore(), presenter);
							}
						}
					});
				}
			}
		});
		return true;
	}

	@Override
	public void onWebServiceException(Exception e, int taskId) {
		getInProgressComponentsManager().handleOnlyCommonExceptions(e, taskId);
	}
}
