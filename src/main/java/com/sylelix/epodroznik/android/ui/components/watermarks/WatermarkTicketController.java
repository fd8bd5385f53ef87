/*
 * Loads one watermarked ticket and shows it in a WatermarkTicketView. show stores a ShowTask and
 * submits it through the WebServiceExecutor, keeping the Future so killTask can stop it. The task
 * reads the watermark record from the local store and syncs it when it is missing. It then checks
 * the delete and reveal times, fetches the key if needed, decrypts the stored ticket file and
 * hands the stream to the view. Each outcome goes to one of the view's switchTo methods, and
 * exceptions go to the PendingGUIHelper.
 */
package com.sylelix.epodroznik.android.ui.components.watermarks;

import com.sylelix.common.zip.encryption.NZipDecrypter;
import com.sylelix.common.zip.encryption.exception.NZipEncryptedException;
import com.sylelix.common.zip.encryption.exception.NZipWrongPasswordException;
import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.Watermark;
import com.sylelix.epodroznik.android.datastore.IWaterMarkStore;
import com.sylelix.epodroznik.android.synchronization.TicketSyncAdapter;
import com.sylelix.epodroznik.android.ui.components.PendingGUIHelper;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;
import com.sylelix.epodroznik.android.webservice.WebServiceExecutor;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiWatermarkTicketException;
import com.sylelix.epodroznik.tiBusinessLogic.tickets.watermark.PTicketWatermarkDeobfuscator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Future;

import net.lingala.zip4j.io.ZipInputStream;

public class WatermarkTicketController implements IWebServiceListener {

	private WatermarkTicketView view;
	private WatermarkTicketController.ShowTask task;
	private IWaterMarkStore wStore;
	private NZipDecrypter zipDecrypter;
	private PendingGUIHelper dialogHelper;

	private Future<?> asyncTask;

	private WebServiceExecutor wsExecutor;

	private static final int SHOW_TASK = 1;

	/**
	 * This is set while a task's main body runs, and a task started meanwhile returns without
	 * doing anything; it is volatile so every thread running a task sees the current value.
	 */
	private volatile boolean isShowTaskRunning = false;

	public WatermarkTicketController(WatermarkTicketView view, WebServiceExecutor wsExecutor,
			PendingGUIHelper dialogHelper) {
		this.view = view;
		this.wsExecutor = wsExecutor;
		this.dialogHelper = dialogHelper;
		this.wStore = EPApplication.getWatermarksStore();
		this.zipDecrypter = new NZipDecrypter();
	}

	public void show(long reservationId, long ticketId) {
		// A task built from ids has no unlock date or key, so the reveal check waits for the
		// stored record and the key is fetched from the server.
		this.task = new ShowTask(reservationId, ticketId);
		this.executeTask(SHOW_TASK);
	}

	public void show(Watermark watermark) {
		// The unlock date, key and refresh flag come from the given watermark, and the reservation
		// id stays 0 on this path.
		this.task = new ShowTask(watermark.getTicketId(), watermark.getRevealDate(), watermark.getPass(),
				watermark.getRequiresRefresh());
		this.executeTask(SHOW_TASK);
	}

	public void killTask() {
		// The field is copied to a local so that a task submitted in between cannot change it
		// after the null check.
		Future<?> asyncTask = this.asyncTask;
		if (asyncTask != null) {
			this.wsExecutor.killFutue(asyncTask);
		}
	}

	@Override
	public void onWebServiceException(Exception e, int id) {
		// Only the exception kinds the helper treats as common are handled, using this controller
		// and the task id.
		this.dialogHelper.handleOnlyCommonExceptions(e, this, id);
	}

	private class ShowTask implements Runnable {

		private long ticketId, reservationId;

		private Date unlockDate;
		private String key;

		private boolean watermarkRequiresRefresh = false;

		public ShowTask(long reservationId, long ticketId) {
			this.ticketId = ticketId;
			this.reservationId = reservationId;
		}

		public ShowTask(long ticketId, Date unlockDate, String key, boolean watermarkRequiresRefresh) {
			this.ticketId = ticketId;
			this.unlockDate = unlockDate;
			this.key = key;
			this.watermarkRequiresRefresh = watermarkRequiresRefresh;
		}

		@Override
		public void run() {
			// A known unlock date still in the future ends the task before any store access or
			// sync, and before the running flag is set.
			if (this.shouldShowRevealInformation(this.unlockDate)) {
				WatermarkTicketController.this.view.switchToTickedRevealDate(this.unlockDate);
				return;
			}

			// This check and the assignment are separate steps, not one atomic operation.
			if (!WatermarkTicketController.this.isShowTaskRunning) {
				WatermarkTicketController.this.isShowTaskRunning = true;
				try {
					Watermark w = WatermarkTicketController.this.wStore.getWatermarkPassword(this.ticketId);
					if (w == null) {
						WatermarkTicketController.this.view.switchToDownloadInfo();
						PWSUserInfo info = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser()
								.getUserInfo());
						Iterator<Ticket> iterator = EPApplication.getDataStore().getReservation(this.reservationId)
								.getTickets().iterator();
						// last ticket of the reservation with the requested id
						Ticket t = null;
						while (iterator.hasNext()) {
							Ticket ticket = iterator.next();
							if (ticket.getTicketId().equals(this.ticketId)) {
								t = ticket;
							}
						}
						// The matching ticket is synced through TicketSyncAdapter.msyncWatermark
						// with the user info, and the result replaces the missing record.
						if (t != null) {
							w = TicketSyncAdapter.msyncWatermark(WatermarkTicketController.this.view.getContext(),
									WatermarkTicketController.this.wStore, info, this.reservationId, t);
						} else {
							WatermarkTicketController.this.view.switchToNoDataInfo();
							return;
						}

					}

					// Expiry is checked before the reveal date, so a deleted ticket shows the
					// expiry text even if its reveal date is still ahead.
					if (System.currentTimeMillis() >= w.getDeleteTime().getTime()) {
						WatermarkTicketController.this.view.switchToTickedExpiredDate(w.getDeleteTime());
						return;
					}

					if (this.shouldShowRevealInformation(w.getRevealDate())) {
						WatermarkTicketController.this.view.switchToTickedRevealDate(w.getRevealDate());
						return;
					}
					// Reading the ticket file and syncing the key happen while holding the
					// adapter's syncLock, so they cannot run at the same time as other code that
					// synchronizes on that lock.
					synchronized (TicketSyncAdapter.syncLock) {

						File descriptor = this.getTicketData(this.ticketId);

						if (descriptor == null) {
							WatermarkTicketController.this.view.switchToNoDataInfo();
							return;
						}

						// The key comes only from the constructor or from this download, never
						// from the stored record w.
						if (this.key == null) {
							WatermarkTicketController.this.view.switchToDownloadKeyInfo();
							PWSUserInfo info = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser()
									.getUserInfo());

							w = TicketSyncAdapter.syncWatermarkKey(WatermarkTicketController.this.view.getContext(),
									WatermarkTicketController.this.wStore, w, info);
							this.key = w.getPass();
							// The file is fetched again after the key sync, so decoding uses
							// whatever the store returns after that call.
							descriptor = this.getTicketData(this.ticketId);
						}

						// A watermark that needs refreshing shows its recreation date through the
						// reveal-date text instead of the ticket.
						if (w.getRequiresRefresh()) {
							WatermarkTicketController.this.view.switchToTickedRevealDate(w.getRecreationDate());
							return;
						}

						WatermarkTicketController.this.view.switchToDecriptionInfo();
						// The preparation message is posted first, then the decoded stream
						// replaces it.
						WatermarkTicketController.this.view.switchToTicket(this.decode(descriptor, this.key));
					}

				} catch (PWSTiWatermarkTicketException e) {
					// A watermark-ticket service error only shows the error text; any other
					// exception is also passed to the dialog helper below.
					WatermarkTicketController.this.view.switchToDownloadErrorInfo();
					return;
				} catch (Exception e) {
					WatermarkTicketController.this.view.switchToDownloadErrorInfo();
					WatermarkTicketController.this.dialogHelper.handleExceptionInGUIThread(e,
							WatermarkTicketController.SHOW_TASK, WatermarkTicketController.this);
					return;

				} finally {
					// This runs on every return inside the try, including the early ones, so a
					// later show can run again.
					WatermarkTicketController.this.isShowTaskRunning = false;
				}
			}

		}

		private boolean shouldShowRevealInformation(Date unlockDate) {
			// A null date means no reveal restriction.
			return (unlockDate != null && System.currentTimeMillis() < unlockDate.getTime());

		}

		private InputStream decode(File descriptor, String password) throws IOException, InterruptedException,
				NZipWrongPasswordException, NZipEncryptedException {
			ZipInputStream zip = WatermarkTicketController.this.zipDecrypter.decryptAndExtractSingleEntry(descriptor,
					password);
			// The decrypted entry is unwrapped per ticket id and buffered in 16 KiB, and the mark
			// lets a reader reset to the start as long as it has read no more than 16 KiB.
			InputStream in = new BufferedInputStream(new PTicketWatermarkDeobfuscator(zip, this.ticketId), 16 * 1024);
			in.mark(16 * 1024);
			return in;

		}

		private File getTicketData(long ticketId) throws IOException, ClassNotFoundException {
			return WatermarkTicketController.this.wStore.getTicketWatermarkDataAsFile(ticketId);

		}

	}

	@Override
	public boolean executeTask(int what) {
		switch (what) {

		case WatermarkTicketController.SHOW_TASK:
			// Submits whichever ShowTask show stored last, and keeps the Future for killTask.
			this.asyncTask = this.wsExecutor.executeGUITask(task);
			break;

		default:
			// Unknown task ids return false and start nothing.
			return false;
		}
		return true;
	}

}
