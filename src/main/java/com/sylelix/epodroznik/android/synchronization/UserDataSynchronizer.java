package com.sylelix.epodroznik.android.synchronization;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.IWebServiceActivity;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.IWebService;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;

import java.util.List;

import outer.ALog;

/**
 * Keeps the user's payer and ticket holders in step with the server. The payer changed in the app
 * (dirty) is sent; otherwise the server's is taken. The holders are the server's: every change is
 * made there, and the list is read back into the data store.
 *
 * The instance methods give the GUI tasks of the holders' selector: each changes the holders on
 * the server under the screen's progress dialog, reads them back, then runs the given Runnable on
 * the UI thread; an error goes to the screen with the task's id.
 */
public class UserDataSynchronizer {

	private static final String TAG = "UserDataSynchronizer";

	/**
	 * @return false when no user is logged in
	 */
	public static boolean synchronizePayer() throws Exception {
		IEPDataStore store = EPApplication.getDataStore();
		PWSUserInfo user = userInfo(store);
		if (user == null) {
			return false;
		}
		Payer payer = store.getPayer();
		if (payer != null && payer.isDirty()) {
			WebServiceHelper.getWebService().updatePayerData(payer, user);
			payer.setDirty(false);
			store.setPayer(payer);
		} else {
			Payer serverPayer = WebServiceHelper.getWebService().getPayer(user);
			if (serverPayer != null) {
				store.setPayer(serverPayer);
			}
		}
		store.save();
		return true;
	}

	/**
	 * Replaces the stored holders with the server's.
	 *
	 * @return false when no user is logged in
	 */
	public static boolean synchronizeHolderList() throws Exception {
		IEPDataStore store = EPApplication.getDataStore();
		PWSUserInfo user = userInfo(store);
		if (user == null) {
			return false;
		}
		List<Holder> holders = WebServiceHelper.getWebService().getHolders(user);
		for (Holder holder : store.getHoldersList()) {
			store.removeHolder(holder);
		}
		if (holders != null) {
			for (Holder holder : holders) {
				if (holder.getIsDeafult()) {
					store.setDefaultHolder(holder);
				} else {
					store.addHolder(holder);
				}
			}
		}
		store.save();
		return true;
	}

	public static void synchronizeUserData() throws Exception {
		synchronizePayer();
		synchronizeHolderList();
	}

	/**
	 * synchronizeUserData on its own thread; a failure is only logged.
	 */
	public static void synchronizeUserDataInNewThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					synchronizeUserData();
				} catch (Exception e) {
					ALog.e(TAG, e);
				}
			}
		}).start();
	}

	private static PWSUserInfo userInfo(IEPDataStore store) {
		User user = store.getUser();
		return user == null ? null : DataModelConverter.convertUserInfo(user.getUserInfo());
	}

	public Runnable removeHoldersList(final List<Holder> holders, IWebServiceActivity activity, Runnable after, int taskId) {
		return new HolderTask(activity, after, taskId) {
			@Override
			void change(IWebService service, PWSUserInfo user) throws Exception {
				Long[] ids = new Long[holders.size()];
				for (int i = 0; i < ids.length; i++) {
					ids[i] = holders.get(i).getId();
				}
				service.removeHolders(ids, user);
			}
		};
	}

	/**
	 * @param original the holder as it was (the edited one carries its id)
	 */
	public Runnable updateHolder(final Holder original, final Holder edited, IWebServiceActivity activity, Runnable after,
			int taskId) {
		return new HolderTask(activity, after, taskId) {
			@Override
			void change(IWebService service, PWSUserInfo user) throws Exception {
				if (edited.getId() == null) {
					edited.setId(original.getId());
				}
				service.changeHolder(edited, user);
			}
		};
	}

	public Runnable createHolder(final Holder holder, IWebServiceActivity activity, Runnable after, int taskId) {
		return new HolderTask(activity, after, taskId) {
			@Override
			void change(IWebService service, PWSUserInfo user) throws Exception {
				holder.setId(service.createHolder(holder, user));
			}
		};
	}

	public Runnable setDefaultHolder(final Holder holder, IWebServiceActivity activity, Runnable after, int taskId) {
		return new HolderTask(activity, after, taskId) {
			@Override
			void change(IWebService service, PWSUserInfo user) throws Exception {
				service.setDefaultHolder(holder.getId(), user);
			}
		};
	}

	/**
	 * A change of the holders on the server, then the list read back, then the Runnable.
	 */
	private abstract static class HolderTask implements Runnable {

		private final IWebServiceActivity activity;
		private final Runnable after;
		private final int taskId;

		HolderTask(IWebServiceActivity activity, Runnable after, int taskId) {
			this.activity = activity;
			this.after = after;
			this.taskId = taskId;
		}

		abstract void change(IWebService service, PWSUserInfo user) throws Exception;

		@Override
		public void run() {
			activity.getInProgressComponentsManager().showInProgressDialog(R.string.ep_str_data_actualization_in_progress);
			try {
				change(WebServiceHelper.getWebService(), userInfo(EPApplication.getDataStore()));
				synchronizeHolderList();
				if (after != null) {
					activity.runOnUiThread(after);
				}
			} catch (Exception e) {
				activity.onWebServiceException(e, taskId);
			} finally {
				activity.getInProgressComponentsManager().hideInProgressDialog();
			}
		}
	}
}
