/*
 * Synchronizes locally stored ticket reservations, per-ticket send data and watermark passwords
 * with the ticket web service. It runs as an Android sync adapter and also offers static helpers
 * that other code can call. onPerformSync reads the extras and runs one of three paths: a sync of
 * a single reservation, a periodic pass that alternates between fetching reservations changed
 * since the last sync and retrying recorded errors, or a retry pass alone. Each reservation is
 * compared with server data by checksum; a mismatch triggers a full re-download, and ticket send
 * data and watermarks are then refetched where their own checksums differ. Failures go into the
 * sync-error store with attempt counters for reGet to retry, and afterReservationSync switches the
 * retry sync on or off depending on whether reservation errors remain.
 */
package com.sylelix.epodroznik.android.synchronization;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.DisposableTicketsManagerActivity;
import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.EPTiReservationExceptionCause;
import com.sylelix.epodroznik.android.datamodel.EPTiSendTicketExceptioCause;
import com.sylelix.epodroznik.android.datamodel.ETicketType;
import com.sylelix.epodroznik.android.datamodel.NormalTicketData;
import com.sylelix.epodroznik.android.datamodel.ReservationSyncError;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.datamodel.TicketReservation;
import com.sylelix.epodroznik.android.datamodel.TicketSendDataSyncError;
import com.sylelix.epodroznik.android.datamodel.Watermark;
import com.sylelix.epodroznik.android.datamodel.WatermarkSyncError;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;
import com.sylelix.epodroznik.android.datastore.ISyncErrorDataStore;
import com.sylelix.epodroznik.android.datastore.IWaterMarkStore;
import com.sylelix.epodroznik.android.notyfications.ENotificationType;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSEnumParam;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSLoginException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiReservationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiSendTicketFaultData;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiSendTicketsException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiWatermarkTicketException;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiDetailedReservation;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationDataToCompare;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiSendNormalTicketData;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiTicketDataToCompare;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiTicketId;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiWatermark;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiWatermarkDataToCompare;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiWatermarkParams;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiWatermarkPassword;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import outer.ALog;

public class TicketSyncAdapter extends AbstractThreadedSyncAdapter {

	/**
	 * Extras key whose string value selects the kind of sync in onPerformSync; only the three
	 * values below are recognized, and any other value does nothing.
	 */
	public static final String SYNC_TYPE = "SYNC_TYPE";
	public static final String SYNC_TYPE_FULL = "SYNC_TYPE_FULL";
	public static final String SYNC_TYPE_RESERVATION = "SYNC_TYPE_RESERVATION";
	public static final String SYNC_TYPE_ERROR_REGET = "SYNC_TYPE_ERROR_REGET";

	/**
	 * Extras key for a reservation id; its presence alone routes onPerformSync to the
	 * single-reservation sync, whatever SYNC_TYPE says.
	 */
	public static final String RESERVATION_ID = "RESERVATION_ID";
	/**
	 * Optional extras key that narrows a reservation sync to one ticket's data and watermark.
	 */
	public static final String TICKET_ID = "TICKET_ID";

	private static final String TAG = "TicketSyncAdapter";

	/**
	 * Monitor taken by runSync, syncReservation(long, Long) and msyncWatermark(..., Ticket); being
	 * public and static, any caller can synchronize on it too. Java monitors are reentrant, so
	 * syncReservation can call msyncWatermark while already holding it without blocking.
	 */
	public static final Object syncLock = new Object();
	/**
	 * Counts completed runSync passes across adapter instances, and the modulo against the
	 * full-sync tick decides which pass does a full fetch. The "initialize" extra resets it to 0,
	 * and a pass that returns early leaves it unchanged.
	 */
	private static long tickCounter = 0;

	public TicketSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
		super(context, autoInitialize, allowParallelSyncs);
	}

	public TicketSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
			SyncResult syncResult) {
		String type = extras.getString(SYNC_TYPE);
		ALog.i(TAG, "type: " + type);

		Context context = getContext();
		// The reservation branch is tested first, so a bundle carrying RESERVATION_ID takes it
		// even when SYNC_TYPE is FULL or ERROR_REGET; an unknown or missing type without that key
		// does nothing.
		if(SYNC_TYPE_RESERVATION.equals(type) || extras.containsKey(RESERVATION_ID)) {
			runSyncReservation(extras, context);
		} else if(SYNC_TYPE_FULL.equals(type)) {
			runSync(extras, context);
		} else if(SYNC_TYPE_ERROR_REGET.equals(type)) {
			runRegetSync(context);
		}
	}

	private void runSyncReservation(Bundle extras, Context context) {
		// Bundle.getLong returns 0 when the key is absent. TICKET_ID is read only when present, so
		// null rather than 0 means all tickets.
		long reservationId = extras.getLong(RESERVATION_ID);
		Long ticketId = null;
		if(extras.containsKey(TICKET_ID)) {
			ticketId = extras.getLong(TICKET_ID);
		}

		ReservationSyncResult syncResult = syncReservation(reservationId, ticketId);

		// Notifies whenever the reservation was re-downloaded (counter 1), and refreshes watermark
		// handling only if a watermark was downloaded.
		afterReservationSync(context, syncResult.isHasWatermarks(), syncResult.getCounter() > 0);
	}

	private void runSync(Bundle extras, Context context) {
		// The lock is held for the whole pass, so a single-reservation sync or a watermark
		// download cannot interleave with these store updates.
		synchronized(syncLock) {
			IEPDataStore dataStore = EPApplication.getDataStore();
			IWaterMarkStore watermarkStore = EPApplication.getWatermarksStore();

			// With no payer or no logged-in user there is nothing to sync, and the tick counter is
			// not advanced.
			if(dataStore.getPayer() == null || !dataStore.isUserLogged()) {
				ALog.i(TAG, "No users data");
				return;
			}

			//settings
			PWSUserInfo user = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo());
			Date currentDate = new Date();
			// Changes are requested for the window from the last successful full fetch up to
			// currentDate; currentDate is captured before the request and becomes the start of the
			// next window.
			Date lastModifiedTime = dataStore.getTicketLastSynchrozniationDate();
			// "force" makes this pass a full fetch regardless of the tick, and it also suppresses
			// the notification.
			boolean doFullFetch = extras.getBoolean("force", false);
			boolean reset = extras.getBoolean("initialize", false);
			if(reset) {
				tickCounter = 0;
			}

			int newTicketsOrResCount = 0;
			boolean hasWatermarks = false;

			int fullSyncTick = DI.INSTANCE.getAppProperties().getFullSyncTick();
			// With a full-sync tick of 4, passes 0, 4, 8, … fetch changed reservations, while
			// passes 1, 2, 3, 5, … only retry recorded errors.
			long reGetTick = tickCounter % fullSyncTick;

			if(reGetTick == 0 || doFullFetch) {
				try {
					for(PWSTiReservationDataToCompare data : WebServiceHelper.getWebService()
							.getChangedReservationTicketDataToCompare(lastModifiedTime, currentDate, user)) {
						ALog.i(TAG, "reserwation: " + data.getReservationId());
						// Existence is checked before syncReservation, which may replace the
						// stored reservation, so only reservations new to the device count towards
						// the notification.
						boolean reservationExist = dataStore.getReservation(data.getReservationId()) != null;
						ReservationSyncResult reservationSyncResult = syncReservation(data);
						// The non-short-circuit OR keeps the flag true once any reservation has
						// downloaded a watermark.
						hasWatermarks = hasWatermarks | reservationSyncResult.isHasWatermarks();
						if(!reservationExist) {
							newTicketsOrResCount += reservationSyncResult.getCounter();
						}
					}
					// The last-sync date moves forward only after the whole change list has been
					// processed. Per-reservation download failures are recorded as sync errors by
					// syncReservation rather than thrown, so they do not stop the loop.
					dataStore.setTicketLastSynchrozniationDate(currentDate);
				} catch(Exception e) {
					// A failed change listing ends the pass before tickCounter++, so the next
					// unforced pass lands on the same tick and tries the full fetch again. The
					// save in finally still persists whatever was already synced.
					ALog.e(TAG, e);
					return;
				} finally {
					dataStore.save();
				}
			} else {
				//co tick wykonac medlowanie
				ReservationSyncResult syncResult = reGet(dataStore, context, watermarkStore, user);
				newTicketsOrResCount = syncResult.getCounter();
				hasWatermarks = syncResult.isHasWatermarks();
			}
			tickCounter++;
			// The three steps yield true only when the pass was not forced and at least one new
			// reservation was counted. Forced with 2 new gives false, unforced with 0 gives false,
			// and unforced with 2 gives true.
			boolean notify = doFullFetch;
			notify = notify || newTicketsOrResCount <= 0;
			notify = !notify;

			afterReservationSync(context, hasWatermarks, notify);
		}
	}

	/**
	 * Runs only the retry pass; unlike runSync, it neither takes syncLock nor checks for a
	 * logged-in user.
	 */
	private void runRegetSync(Context context) {
		PWSUserInfo user = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo());
		IWaterMarkStore watermarkStore = EPApplication.getWatermarksStore();

		ReservationSyncResult syncResult = reGet(EPApplication.getDataStore(), context, watermarkStore, user);

		// Notifies when at least one reservation with a recorded error was re-downloaded.
		afterReservationSync(context, syncResult.isHasWatermarks(), syncResult.getCounter() > 0);
	}

	/**
	 * Common tail of every sync path: it refreshes watermark handling, switches the periodic retry
	 * sync, prunes expired watermark data and can show a notification.
	 */
	private void afterReservationSync(Context context, boolean hasWatermarks, boolean showNotification) {
		IWaterMarkStore watermarkStore = EPApplication.getWatermarksStore();

		if(hasWatermarks) {
			// The refresh uses the full set of stored passwords, not only those downloaded in this
			// pass.
			WatermarkUtils.refreshWatermarkSystem(context, watermarkStore.getWatermarkPasswords());
		}

		ISyncErrorDataStore syncStore = EPApplication.getSyncErrorsStore();
		// Only pending reservation errors keep the retry sync running; send-data errors alone do
		// not. Once no reservation errors remain, periodic sync is switched off.
		if(syncStore.hasReservationErrors()) {
			SyncUtils.turnONTicketRegetSync(context);
		} else {
			SyncUtils.turnOFFPeriodicSync(context);
		}
		WatermarkUtils.removeExpiredWatermarksData(watermarkStore);

		if(showNotification) {
			String title = context.getString(R.string.ep_str_ticket_sync_notif_title);
			String text = context.getString(R.string.ep_str_ticket_sync_notif_text);
			EPApplication.getNotificatonCenter().notify(ENotificationType.TICKET, title, text,
					R.drawable.logotyp_black_ep, DisposableTicketsManagerActivity.class);
		}
	}

	/**
	 * True if any cause of any ticket in the fault carries the TICKET_NOT_COMMITED value; callers
	 * then drop the error entry instead of retrying it.
	 */
	private boolean isReserwationNotCommitedException(PWSTiSendTicketsException exception) {
		for(PWSTiSendTicketFaultData ticket : exception.getData().getCausesForTickets()) {
			for(PWSEnumParam reason : ticket.getCauses()) {
				if(EPTiSendTicketExceptioCause.TICKET_NOT_COMMITED.name().equals(reason.getValue())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Retries the two recorded error lists, send-data errors first and then reservation errors.
	 * The result counter is the number of reservations re-downloaded, and hasWatermarks is always
	 * false.
	 */
	private ReservationSyncResult reGet(IEPDataStore dataStore, Context context, IWaterMarkStore watermarkStore,
			PWSUserInfo user) {
		// Iterates over a copy because the loop body adds and removes entries in the same store
		// collection.
		List<TicketSendDataSyncError> ticketSendDataSyncErrors = new ArrayList<TicketSendDataSyncError>(
				EPApplication.getSyncErrorsStore().getSendDataErrorsCollection());
		for(TicketSendDataSyncError sendDataError : ticketSendDataSyncErrors) {
			TicketDetailedReservation ticketReservation = dataStore.getReservation(sendDataError.getReservationId());

			// Entries for reservations that are no longer stored, or no longer ACTIVE, are
			// discarded without any request.
			if(ticketReservation == null
					|| TicketReservation.EReservationType.ACTIVE != TicketUtils.getReservationType(ticketReservation)) {
				removeTicketSendDataSyncError(sendDataError.getReservationId());
				continue;
			}
			try {
				PWSTiReservationId reservationId = new PWSTiReservationId(sendDataError.getReservationId());
				for(PWSTiSendNormalTicketData ticketData : WebServiceHelper.getWebService()
						.getSendTicketsDataByReservationId(reservationId, false, user)) {
					dataStore.addTicketSendData(sendDataError.getReservationId(), ticketData.getTicketLoginCode(),
							ticketData);
				}
				removeTicketSendDataSyncError(sendDataError.getReservationId());
			} catch(PWSTiSendTicketsException e) {
				if(isReserwationNotCommitedException(e)) {
					removeTicketSendDataSyncError(sendDataError.getReservationId());
				}
			} catch(Exception e) {
				addSendDataSyncError(sendDataError.getReservationId());
			}
		}

		List<ReservationSyncError> reservationErrorList = new ArrayList<ReservationSyncError>(
				EPApplication.getSyncErrorsStore().getReservationsErrorsList());

		int counter = 0;
		for(ReservationSyncError reservationSyncError : reservationErrorList) {
			try {
				PWSTiReservationId reservationId = new PWSTiReservationId(reservationSyncError.getReservationId());
				// The stored copy is removed before the download, so if the download throws, the
				// reservation stays absent locally until a later retry re-adds it.
				dataStore.removeReservation(reservationSyncError.getReservationId());
				PWSTiDetailedReservation detailedReservation = WebServiceHelper.getWebService().getDetailedReservation(
						reservationId, user);
				dataStore.addReservation(detailedReservation);
				counter++;

				TicketDetailedReservation ticketReservation = dataStore.getReservation(reservationSyncError
						.getReservationId());
				// Send data is refetched only for ACTIVE reservations whose error entry was
				// recorded with needDriverData.
				if(ticketReservation != null
						&& TicketReservation.EReservationType.ACTIVE == TicketUtils.getReservationType(ticketReservation)
						&& reservationSyncError.isNeedDriverData()) {
					try {
						for(PWSTiSendNormalTicketData ticketData : WebServiceHelper.getWebService()
								.getSendTicketsDataByReservationId(reservationId, false, user)) {
							dataStore.addTicketSendData(reservationSyncError.getReservationId(),
									ticketData.getTicketLoginCode(), ticketData);
						}
					} catch(PWSTiSendTicketsException e) {
						if(!isReserwationNotCommitedException(e)) {
							addSendDataSyncError(reservationSyncError.getReservationId());
						}
					} catch(Exception e) {
						addSendDataSyncError(reservationSyncError.getReservationId());
					}
				}
				// Reached even when the send-data refetch failed; that failure is tracked
				// separately as a send-data error.
				removeReservationSyncError(reservationSyncError.getReservationId());
			} catch(PWSTiReservationException e) {
				// A reservation fault naming RESERVATION_NOT_EXISTS or RESERVATION_ROLLED_BACK
				// ends the retries. Other reservation faults leave the entry and its count
				// untouched.
				if(!isSignificantReservationException(e)) {
					removeReservationSyncError(reservationSyncError.getReservationId());
				}
			} catch(Exception e) {
				// Any other failure bumps the attempt count and keeps the entry's original
				// needDriverData flag.
				addReservationSyncError(reservationSyncError.getReservationId(), reservationSyncError.isNeedDriverData());
			}
		}

		ReservationSyncResult result = new ReservationSyncResult();
		result.setCounter(counter);
		result.setHasWatermarks(false);
		return result;
	}

	/**
	 * Returns false as soon as any cause is not-exists or rolled-back, and true otherwise,
	 * including when there are no causes. Causes are matched by name through Enum.valueOf.
	 */
	private boolean isSignificantReservationException(PWSTiReservationException exception) {
		for(PWSEnumParam part : exception.getData().getCauses()) {
			EPTiReservationExceptionCause cause = EPTiReservationExceptionCause.valueOf(part.getName());
			switch(cause) {
				case RESERVATION_NOT_EXISTS:
				case RESERVATION_ROLLED_BACK:
					return false;
				default:
					continue;
			}
		}
		return true;
	}

	/**
	 * Clears the alarm, content and password of a ticket's watermark, and does nothing when no
	 * password is stored. The password set is saved right away.
	 */
	private static void removeWatermark(Context context, IWaterMarkStore watermarkStore, long ticketId) {
		if(watermarkStore.getWatermarkPassword(ticketId) != null) {
			WatermarkUtils.removeWatermarkAlarm(context, ticketId);
			watermarkStore.deleteWatermarkData(ticketId);
			watermarkStore.removeWatermarkPassword(ticketId);
			watermarkStore.saveWatermarkPasswords();
		}
	}

	/**
	 * Linear search by ticket id that returns null when the reservation has no such ticket; equals
	 * compares the boxed id with the autoboxed long by value.
	 */
	private static Ticket findTicketInReservation(TicketDetailedReservation reservation, long ticketId) {
		for(Ticket ticket : reservation.getTickets()) {
			if(ticket.getTicketId().equals(ticketId)) {
				return ticket;
			}
		}
		return null;
	}

	/**
	 * Resolves the ticket from the locally stored reservation, then delegates; the reservation
	 * must already be stored.
	 */
	public static Watermark msyncWatermark(Context context, IEPDataStore dataStore, IWaterMarkStore watermarkStore,
			PWSUserInfo user, long reservationId, long ticketId) throws PWSLoginException, PWSTiWatermarkTicketException,
			IOException {
		TicketDetailedReservation reservation = dataStore.getReservation(reservationId);
		Ticket ticket = findTicketInReservation(reservation, ticketId);
		return msyncWatermark(context, watermarkStore, user, reservationId, ticket);
	}

	/**
	 * Downloads a fresh watermark for one ticket under syncLock, replacing any stored one, and
	 * records the outcome in the watermark error store. Each of the three checked exceptions
	 * records an EXCEPTION-type error and is then rethrown, so callers still see the failure.
	 */
	public static Watermark msyncWatermark(Context context, IWaterMarkStore watermarkStore, PWSUserInfo user,
			long reservationId, Ticket ticket) throws PWSLoginException, PWSTiWatermarkTicketException, IOException {
		synchronized(syncLock) {
			Watermark resultWatermark;
			try {
				// The old alarm, content and password are cleared first, so after a failed
				// download the ticket has no watermark stored.
				removeWatermark(context, watermarkStore, ticket.getTicketId());
				long ticketId = ticket.getTicketId();
				String ticketLoginCode = ticket.getTicketLoginCode();
				Date ticketConnectionDate = ticket.getConnectionDate();
				String sourceStopName = ticket.getConnection().getFromStop().getStopName();
				String targetStopName = ticket.getConnection().getToStop().getStopName();

				resultWatermark = syncWatermark(watermarkStore, user, reservationId, ticketId, ticketLoginCode,
						ticketConnectionDate, sourceStopName, targetStopName, true);

				// A refresh requested by the server is recorded like an error, with type
				// RESERVATION_SYNC, and addWatermarkSyncError arms the reget alarm. Otherwise any
				// earlier error for this ticket is cleared.
				if(resultWatermark.getRequiresRefresh()) {
					addWatermarkSyncError(reservationId, ticket.getTicketId(),
							WatermarkSyncError.EMarkerType.RESERVATION_SYNC);
				} else {
					removeWatermarkSyncError(reservationId, ticket.getTicketId());
				}
			} catch(PWSLoginException e) {
				addWatermarkSyncError(reservationId, ticket.getTicketId(), WatermarkSyncError.EMarkerType.EXCEPTION);
				throw e;
			} catch(PWSTiWatermarkTicketException e) {
				addWatermarkSyncError(reservationId, ticket.getTicketId(), WatermarkSyncError.EMarkerType.EXCEPTION);
				throw e;
			} catch(IOException e) {
				addWatermarkSyncError(reservationId, ticket.getTicketId(), WatermarkSyncError.EMarkerType.EXCEPTION);
				throw e;
			}
			return resultWatermark;
		}
	}

	/**
	 * Fetches the watermark and stores its password record and content. When checkActive is set
	 * and the reveal time has passed, it also fetches, stores and confirms the key.
	 */
	private static Watermark syncWatermark(IWaterMarkStore watermarkStore, PWSUserInfo user, long reservationId,
			long ticketId, String ticketLoginCode, Date ticketConnectionDate, String sourceStopName,
			String targetStopName, boolean checkActive) throws PWSLoginException, PWSTiWatermarkTicketException,
			IOException {
		// Captured before the network calls, so the reveal-time check uses the moment the request
		// started.
		long currentTime = System.currentTimeMillis();
		PWSTiWatermarkParams requestParams = new PWSTiWatermarkParams();
		requestParams.setTicketId(ticketId);
		requestParams.setPreferredWidth(null);
		PWSTiWatermark watermark = WebServiceHelper.getWebService().getWatermarkTicket(requestParams, user);
		ALog.i(TAG, "" + watermark.toString());

		Watermark watermarkPassword = createWatermarkPass(reservationId, watermark, ticketConnectionDate, ticketId,
				ticketLoginCode, sourceStopName, targetStopName);

		// The password record is persisted before the content is stored, and saved again after the
		// key is set.
		watermarkStore.putWatermarkPassword(watermarkPassword);
		watermarkStore.saveWatermarkPasswords();
		watermarkStore.putTicketWatermarkData(ticketId, watermark.getContent());

		if(checkActive && WatermarkUtils.isWatermarkActive(watermarkPassword)
				&& currentTime >= watermarkPassword.getRevealDate().getTime()) {
			String pass = WebServiceHelper.getWebService().tryGetWatermarkTicketKey(ticketId, user);
			watermarkPassword.setPass(pass);
			watermarkStore.saveWatermarkPasswords();
			// Confirmation runs after the key has been saved; confirmKey swallows its own
			// failures.
			confirmKey(ticketId, pass, user);
		}

		return watermarkPassword;
	}

	/**
	 * Builds the local password record from the server watermark. If either the critical SMS date
	 * or the password access start date is missing, deleteTime and cancelDate are both set to the
	 * epoch (new Date(0)).
	 */
	private static Watermark createWatermarkPass(long reservationId, PWSTiWatermark watermark,
			Date ticketConnectionDate, long ticketId, String ticketLoginCode,
			String sourceStopName, String targetStopName) {

		Date deleteTime;
		Date cancelDate;
		if(watermark.getCriticalSmsDispatchDate() == null || watermark.getPasswordAccesStartDate() == null) {
			deleteTime = new Date(0);
			cancelDate = new Date(0);
		} else {
			deleteTime = watermark.getExpiryDate();
			// cancelDate is derived from the connection date by TicketUtils rather than taken from
			// the server.
			cancelDate = new Date(TicketUtils.getActiveThresholdTimeInMillis(ticketConnectionDate));
		}

		Watermark result = new Watermark();
		result.setWatermarkId(watermark.getWatermarkId());
		result.setTicketId(ticketId);
		result.setRevealDate(watermark.getPasswordAccesStartDate());
		// A missing enabled flag counts as enabled, while a missing refresh flag counts as not
		// requiring a refresh.
		result.setCriticalSmsEnabled(watermark.getCriticalSmsDispatchEnabled() == null
				|| watermark.getCriticalSmsDispatchEnabled());
		result.setCriticalDate(watermark.getCriticalSmsDispatchDate());
		result.setRequiresRefresh(watermark.getRequiresRefresh() != null && watermark.getRequiresRefresh());
		if(watermark.getNextRefreshIntervalInSeconds() != null) {
			// With an interval of 600 seconds, the recreation date is now plus 600000 ms; a null
			// interval leaves the recreation date unset.
			result.setRecreationDate(new Date(System.currentTimeMillis()
					+ watermark.getNextRefreshIntervalInSeconds().longValue() * 1000L));
		}
		result.setReservationId(reservationId);
		result.setTicketLoginCode(ticketLoginCode);
		result.setDeleteTime(deleteTime);
		result.setCancelDate(cancelDate);
		result.setTicketConnectionDate(ticketConnectionDate);
		result.setSourceStopName(sourceStopName);
		result.setTargetStopName(targetStopName);
		return result;
	}

	/**
	 * Fetches the key for a stored watermark and checks it against the stored content. On a
	 * mismatch the watermark is re-downloaded and checked again. If that fails, the key is fetched
	 * once more, and if that also fails, an alarm is added and the watermark is returned without
	 * storing a password.
	 */
	public static Watermark syncWatermarkKey(Context context, IWaterMarkStore watermarkStore, Watermark watermark,
			PWSUserInfo user) throws PWSLoginException, PWSTiWatermarkTicketException, IOException {
		String password;
		long ticketId = watermark.getTicketId();
		try {
			password = WebServiceHelper.getWebService().tryGetWatermarkTicketKey(watermark.getTicketId(), user);

			File watermarkFile = watermarkStore.getTicketWatermarkDataAsFile(ticketId);

			if(!WatermarkUtils.checkPass(watermarkFile, password)) {
				watermark = msyncWatermark(context, EPApplication.getDataStore(), watermarkStore, user,
						watermark.getReservationId(), watermark.getTicketId());

				// Re-read because msyncWatermark replaced the stored content.
				watermarkFile = watermarkStore.getTicketWatermarkDataAsFile(ticketId);
				if(!WatermarkUtils.checkPass(watermarkFile, password)) {
					password = WebServiceHelper.getWebService().tryGetWatermarkTicketKey(watermark.getTicketId(), user);
					//nie moze si ponowic
					if(!WatermarkUtils.checkPass(watermarkFile, password)) {
						//add alarm
						WatermarkUtils.addWatermarkAlarm(context, watermark);
						return watermark;
					}
				}
			}
			// Reached when any of the checks matched; the password is stored and its delivery
			// confirmed.
			WatermarkUtils.putWatermarkPassword(context, watermarkStore, watermark, password);
			confirmKey(ticketId, password, user);
			return watermark;
		} catch(PWSTiWatermarkTicketException e) {
			// A KEY_NOT_AVAILABLE cause re-downloads the watermark and adds an alarm for it; any
			// other cause is rethrown.
			for(PWSEnumParam cause : e.getData().getCauses()) {
				if("KEY_NOT_AVAILABLE".equals(cause.getValue())) {
					watermark = msyncWatermark(context, EPApplication.getDataStore(), watermarkStore, user,
							watermark.getReservationId(), watermark.getTicketId());
					WatermarkUtils.addWatermarkAlarm(context, watermark);
					return watermark;
				}
			}

			throw e;
		}
	}

	/**
	 * Reports password delivery for a ticket. Any exception is caught and dropped, so a failed
	 * confirmation never reaches the caller.
	 */
	public static void confirmKey(long ticketId, String password, PWSUserInfo user) {
		try {
			PWSTiTicketId ticketIdRequest = new PWSTiTicketId();
			ticketIdRequest.setId(ticketId);

			PWSTiWatermarkPassword passwordReq = new PWSTiWatermarkPassword();
			passwordReq.setPassword(password);

			WebServiceHelper.getWebService().confirmWatermarkPasswordDelivery(ticketIdRequest, passwordReq, user);
		} catch(Exception e) {
			//ignore
		}
	}

	/**
	 * The first failure stores count 0 and each later one adds 1. When the count would exceed 3,
	 * at the fifth recorded failure, the entry is removed instead. The reget alarm is armed in
	 * both cases.
	 */
	private static void addWatermarkSyncError(long reservationId, long ticketId, WatermarkSyncError.EMarkerType type) {
		ALog.i(TAG, "overwriteWatermarkSyncError" + reservationId);
		ISyncErrorDataStore errorDataStore = EPApplication.getSyncErrorsStore();

		WatermarkSyncError error = errorDataStore.getWatermarkSyncError(reservationId, ticketId);
		int attemptCount = error != null ? error.getAttemptCounter() + 1 : 0;

		if(attemptCount <= 3) {
			error = new WatermarkSyncError(reservationId, ticketId, attemptCount);
			error.setType(type);
			errorDataStore.addWatermarkSyncError(error);
		} else {
			errorDataStore.removeWatermarkSyncError(reservationId, ticketId);
		}

		WatermarkRegetService.addRegetAlarm();
	}

	/**
	 * Same attempt rule as for watermark errors, keyed by reservation, but without arming an
	 * alarm.
	 */
	private static void addSendDataSyncError(long reservationId) {
		ALog.i(TAG, "addSendDataSyncError" + reservationId);
		ISyncErrorDataStore errorDataStore = EPApplication.getSyncErrorsStore();

		TicketSendDataSyncError error = errorDataStore.getTicketSendDataSyncError(reservationId);
		int attemptCount = error != null ? error.getAttemptCounter() + 1 : 0;

		if(attemptCount <= 3) {
			error = new TicketSendDataSyncError(reservationId, attemptCount);
			errorDataStore.addTicketSendDataSyncError(error);
		} else {
			errorDataStore.removeTicketSendDataSyncError(reservationId);
		}
	}

	/**
	 * Same attempt rule, keyed by reservation; needDriverData from the latest call replaces the
	 * stored flag.
	 */
	private static void addReservationSyncError(long reservationId, boolean needDriverData) {
		ISyncErrorDataStore errorDataStore = EPApplication.getSyncErrorsStore();

		ReservationSyncError error = errorDataStore.getReservationError(reservationId);
		int attemptCount = error != null ? error.getAttemptCounter() + 1 : 0;

		if(attemptCount <= 3) {
			ALog.i(TAG, "addReservationSyncError for:" + reservationId + " restry: " + attemptCount);
			error = new ReservationSyncError(reservationId, needDriverData, attemptCount);
			errorDataStore.addReservationError(error);
		} else {
			errorDataStore.removeReservationError(reservationId);
		}
	}

	/**
	 * Per-ticket removal, called after a watermark download that needs no refresh.
	 */
	public static void removeWatermarkSyncError(long reservationId, long ticketId) {
		ISyncErrorDataStore errorDataStore = EPApplication.getSyncErrorsStore();
		errorDataStore.removeWatermarkSyncError(reservationId, ticketId);
	}

	/**
	 * Removes watermark errors by reservation, called when a reservation is rolled back or
	 * uncommitted.
	 */
	private static void removeWatermarkSyncError(long reservationId) {
		ISyncErrorDataStore errorDataStore = EPApplication.getSyncErrorsStore();
		errorDataStore.removeWatermarkSyncError(reservationId);
	}

	private static void removeTicketSendDataSyncError(long reservationId) {
		ISyncErrorDataStore errorDataStore = EPApplication.getSyncErrorsStore();
		errorDataStore.removeTicketSendDataSyncError(reservationId);
	}

	private static void removeReservationSyncError(long reservationId) {
		ISyncErrorDataStore errorDataStore = EPApplication.getSyncErrorsStore();
		errorDataStore.removeReservationError(reservationId);
	}

	public static ReservationSyncResult syncReservation(long reservationId) {
		return syncReservation(reservationId, null);
	}

	/**
	 * Fetches the server checksums for one reservation and passes them to syncReservation(data).
	 * Exceptions are returned inside the result rather than thrown.
	 */
	public static ReservationSyncResult syncReservation(long reservationId, Long ticketId) {
		synchronized(syncLock) {
			PWSUserInfo user = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo());
			PWSTiReservationId reservationIdReq = new PWSTiReservationId(reservationId);

			try {
				PWSTiReservationDataToCompare data = WebServiceHelper.getWebService().getAllReservationDataToCompare(
						reservationIdReq, user);

				if(ticketId != null) {
					// With a ticket id, ticket and watermark entries for other tickets are removed
					// from the server data in place, so only that ticket is compared and
					// refetched. The reservation checksum is still compared in full.
					Iterator<PWSTiTicketDataToCompare> ticketDataIt = data.getTicketsDataToCompare().iterator();
					while(ticketDataIt.hasNext()) {
						PWSTiTicketDataToCompare ticketData = ticketDataIt.next();
						if(!ticketId.equals(ticketData.getTicketId())) {
							ticketDataIt.remove();//usunac
						}
					}
					Iterator<PWSTiWatermarkDataToCompare> watermarkDataIt = data.getWatermarksDataToCompare().iterator();
					while(watermarkDataIt.hasNext()) {
						PWSTiWatermarkDataToCompare watermarkData = watermarkDataIt.next();
						if(!ticketId.equals(watermarkData.getTicketId())) {
							watermarkDataIt.remove();//usunac
						}
					}
				}

				ReservationSyncResult resSyncRes = syncReservation(data);
				// Unlike the full sync loop, watermark handling is refreshed here directly.
				if(resSyncRes.isHasWatermarks()) {
					IWaterMarkStore watermarkStore = EPApplication.getWatermarksStore();
					Context appContext = EPApplication.getApplicationInstance().getApplicationContext();
					WatermarkUtils.refreshWatermarkSystem(appContext, watermarkStore.getWatermarkPasswords());
				}
				return resSyncRes;
			} catch(Exception e) {
				ReservationSyncResult resSyncRes = new ReservationSyncResult();
				List<Exception> exToReturn = new LinkedList<Exception>();
				exToReturn.add(e);
				resSyncRes.setExceptions(exToReturn);
				return resSyncRes;
			}
		}
	}

	/**
	 * Core per-reservation step. The reservation is re-downloaded when it is missing locally or
	 * its checksum differs, and rolled-back or uncommitted reservations stop there with their
	 * send-data and watermark errors cleared. Otherwise tickets needing send data and watermarks
	 * with a changed checksum are refetched, and failures are collected in the result rather than
	 * thrown.
	 */
	private static ReservationSyncResult syncReservation(PWSTiReservationDataToCompare data) {
		AndroidTicketChecksumCalculator checksumCalculator = new AndroidTicketChecksumCalculator();

		ReservationSyncResult result = new ReservationSyncResult();
		IEPDataStore dataStore = EPApplication.getDataStore();

		PWSUserInfo user = DataModelConverter.convertUserInfo(dataStore.getUser().getUserInfo());

		long reservationId = data.getReservationId();
		PWSTiReservationId reservationIdReq = new PWSTiReservationId(reservationId);
		TicketDetailedReservation reservation = dataStore.getReservation(reservationId);
		List<Exception> list = new LinkedList<Exception>();

		boolean rollback = false;
		boolean commit;
		// For a stored reservation whose computed checksum equals the server's, no reservation
		// request is made, and the stored commit and rollback dates decide what happens next.
		if(reservation == null || checksumCalculator.checksum(reservation) != data.getChecksum()) {
			try {
				// Removed before the download; a rolled-back reservation is not added back, so it
				// disappears locally.
				dataStore.removeReservation(reservationId);

				PWSTiDetailedReservation detailedReservation = WebServiceHelper.getWebService()
						.getDetailedReservation(reservationIdReq, user);

				rollback = detailedReservation.getReservation() != null
						&& detailedReservation.getReservation().getRollbackDate() != null;
				commit = detailedReservation.getReservation() != null
						&& detailedReservation.getReservation().getCommitDate() != null;

				if(!rollback) {
					dataStore.addReservation(detailedReservation);
				}
				// Counter 1 means a download happened, whether or not the reservation was stored.
				result.setCounter(1);

				removeReservationSyncError(reservationId);

				if(rollback || !commit) {
					removeTicketSendDataSyncError(reservationId);
					removeWatermarkSyncError(reservationId);
					return result;
				}
			} catch(Exception ex) {
				list.add(ex);
				// rollback is true only if the download succeeded and showed a rollback; in that
				// case no retry entry is recorded.
				if(!rollback) {
					ALog.e(TAG, ex, "reservationError: " + reservationId);
					addReservationSyncError(reservationId, true);
				}
				result.setExceptions(list);
				return result;
			}
			// Re-read because the stored object was replaced.
			reservation = dataStore.getReservation(reservationId);
		} else {
			rollback = reservation.getRollbackDate() != null;
			commit = reservation.getCommitDate() != null;
			ALog.i(TAG, "isRollbacked: " + rollback + " isCommited: " + commit);
			removeReservationSyncError(reservationId);
			if(rollback || !commit) {
				removeTicketSendDataSyncError(reservationId);
				removeWatermarkSyncError(reservationId);
				return result;
			}
		}

		List<PWSTiTicketDataToCompare> ticketsDataToCompare = data.getTicketsDataToCompare();
		if(reservation != null && ticketsDataToCompare != null && !ticketsDataToCompare.isEmpty()) {
			// Tickets that are absent from the local reservation are skipped.
			for(PWSTiTicketDataToCompare ticketDataToCompare : data.getTicketsDataToCompare()) {
				Ticket ticket = findTicketInReservation(reservation, ticketDataToCompare.getTicketId());
				if(ticket != null) {
					if(ticketNeetSendingData(dataStore, checksumCalculator, ticket, reservation.getReservation()
							.getId(), ticketDataToCompare)) {
						PWSTiTicketId ticketId = new PWSTiTicketId();
						ticketId.setId(ticketDataToCompare.getTicketId());
						try {
							PWSTiSendNormalTicketData ticketData = WebServiceHelper.getWebService()
									.getSendTicketsDataByTicketId(ticketId, false, user);
							dataStore.addTicketSendData(reservationId, ticketData.getTicketLoginCode(), ticketData);
							removeTicketSendDataSyncError(reservationId);
						} catch(Exception ex) {
							list.add(ex);
							addSendDataSyncError(reservationId);
						}
					}
				}
			}
		}

		IWaterMarkStore watermarkStore = EPApplication.getWatermarksStore();
		Context appContext = EPApplication.getApplicationInstance().getApplicationContext();
		List<PWSTiWatermarkDataToCompare> watermarksDataToCompare = data.getWatermarksDataToCompare();

		if(watermarksDataToCompare != null && !watermarksDataToCompare.isEmpty()) {
			for(PWSTiWatermarkDataToCompare watermarkDataToCompare : watermarksDataToCompare) {
				long ticketId = watermarkDataToCompare.getTicketId();

				// Re-read for each entry; only ACTIVE reservations get watermarks.
				TicketDetailedReservation reservation_tmp = dataStore.getReservation(reservationId);
				if(reservation_tmp != null
						&& TicketReservation.EReservationType.ACTIVE == TicketUtils.getReservationType(reservation_tmp)) {
					boolean download = false;

					Watermark watermark = watermarkStore.getWatermarkPassword(ticketId);
					// The local checksum is computed with the content-ready state, so whether the
					// content is present affects the comparison.
					boolean watermarkContentReady = WatermarkRegetService.isWatermarkContentReady(watermarkStore, ticketId);
					if(watermark == null || checksumCalculator.checksum(watermark, watermarkContentReady)
							!= watermarkDataToCompare.getChecksum()) {
						download = true;
					}

					if(download) {
						try {
							msyncWatermark(appContext, dataStore, watermarkStore, user, reservationId, ticketId);
							// Set only after a successful download. Failures are logged and
							// collected, and msyncWatermark has already recorded a watermark error
							// for them.
							result.setHasWatermarks(true);
						} catch(Exception ex) {
							list.add(ex);
							ALog.e(TAG, ex);
						}
					}
				}
			}
		}

		if(!list.isEmpty()) {
			result.setExceptions(list);
		}
		return result;
	}

	/**
	 * Send data is needed only for ACTIVE tickets, and then only when the ticket checksum differs
	 * from the server's or no send data is stored for its login code.
	 */
	private static boolean ticketNeetSendingData(IEPDataStore dataStore, AndroidTicketChecksumCalculator checksumCalculator,
			Ticket ticket, long reservationId, PWSTiTicketDataToCompare ticketDataToCompare) {
		NormalTicketData ticketData = dataStore.getTicketSendData(reservationId, ticket.getTicketLoginCode());
		ETicketType ticketActualStatus = TicketUtils.getTicketType(ticket);
		boolean checkSumChanged = checksumCalculator.checksum(ticket) != ticketDataToCompare.getChecksum();
		return ticketActualStatus == ETicketType.ACTIVE && (checkSumChanged || ticketData == null);
	}
}
