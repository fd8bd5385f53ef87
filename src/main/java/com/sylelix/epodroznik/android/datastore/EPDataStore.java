package com.sylelix.epodroznik.android.datastore;

import com.sylelix.epodroznik.android.datamodel.ConnectionSearchingParams;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.datamodel.NormalTicketData;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.datamodel.SingleSearchingResult;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.datamodel.moneybox.MAccount;
import com.sylelix.epodroznik.android.datamodel.moneybox.MTransaction;
import com.sylelix.epodroznik.android.datamodel.tickets.payment.EInvoiceCustomerTypeSelection;
import com.sylelix.epodroznik.android.datastore.history.HistoryStorage;
import com.sylelix.epodroznik.android.ui.components.forms.ConnectionSearchingFormDataModel;
import com.sylelix.epodroznik.android.ui.components.forms.CurrentUserLocationController;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.businessLogic.searching.ScopeData;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiDetailedReservation;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiSendNormalTicketData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * IEPDataStore over a key/value IDataStore (PrefStoreDataStore in the app). Each persistent value
 * has its own key and is saved as soon as it changes; the user is kept under USER_STORE_KEY, which
 * WatermarkStore reads straight from the preferences file. Search state is transitory.
 */
public class EPDataStore implements IEPDataStore {

	private static final String USER_STORE_KEY = "USER_STORE_KEY";
	private static final String PAYER_STORE_KEY = "PAYER_STORE_KEY";
	private static final String HOLDERS_STORE_KEY = "HOLDERS_STORE_KEY";
	private static final String INVOICES_STORE_KEY = "INVOICES_STORE_KEY";
	private static final String INVOICE_SELECTION_STORE_KEY = "INVOICE_SELECTION_STORE_KEY";
	private static final String RESERVATIONS_STORE_KEY = "RESERVATIONS_STORE_KEY";
	private static final String TICKET_SEND_DATA_STORE_KEY = "TICKET_SEND_DATA_STORE_KEY";
	private static final String TICKET_SYNC_DATE_STORE_KEY = "TICKET_SYNC_DATE_STORE_KEY";
	private static final String MONEYBOX_ACCOUNT_STORE_KEY = "MONEYBOX_ACCOUNT_STORE_KEY";
	private static final String MONEYBOX_TRANSACTIONS_STORE_KEY = "MONEYBOX_TRANSACTIONS_STORE_KEY";
	private static final String MONEYBOX_SYNC_DATE_STORE_KEY = "MONEYBOX_SYNC_DATE_STORE_KEY";
	private static final String SCOPE_DATA_STORE_KEY = "SCOPE_DATA_";

	/** Everything bound to the logged-in account. */
	private static final String[] USER_DATA_KEYS = { USER_STORE_KEY, PAYER_STORE_KEY, HOLDERS_STORE_KEY,
			INVOICES_STORE_KEY, INVOICE_SELECTION_STORE_KEY, RESERVATIONS_STORE_KEY, TICKET_SEND_DATA_STORE_KEY,
			TICKET_SYNC_DATE_STORE_KEY, MONEYBOX_ACCOUNT_STORE_KEY, MONEYBOX_TRANSACTIONS_STORE_KEY,
			MONEYBOX_SYNC_DATE_STORE_KEY };

	private static final String CONNECTION_SEARCHING_PARAMS_KEY = "CONNECTION_SEARCHING_PARAMS";
	private static final String CONNECTION_SEARCHING_FORM_PARAMS_KEY = "CONNECTION_SEARCHING_FORM_PARAMS";
	private static final String CURRENT_USER_LOCATION_CONTROLLER_KEY = "CURRENT_USER_LOCATION_CONTROLLER";
	private static final String SEARCHING_CONNECTION_RESULTS_KEY = "SEARCHING_CONNECTION_RESULTS";
	private static final String OSM_CONNECTION_ROUTES_KEY = "OSM_CONNECTION_ROUTES";

	private final IDataStore store;
	private final HistoryStorage historyStorage;

	public EPDataStore(IDataStore store, HistoryStorage historyStorage) {
		this.store = store;
		this.historyStorage = historyStorage;
	}

	/**
	 * Stores the value under the key and saves the key; null deletes it.
	 */
	private void put(String key, Serializable value) {
		if (value == null) {
			store.deletePersistentData(key);
		} else {
			store.putPersistentData(key, value);
			store.save(key);
		}
	}

	@Override
	public synchronized User getUser() {
		return (User) store.getPersistentData(USER_STORE_KEY);
	}

	public synchronized void setUser(User user) {
		put(USER_STORE_KEY, user);
	}

	/**
	 * Removes the user and everything bound to the account. Search history and scope data stay.
	 */
	public synchronized void clearUserData() {
		for (String key : USER_DATA_KEYS) {
			store.deletePersistentData(key);
		}
	}

	@Override
	public synchronized boolean isUserLogged() {
		return getUser() != null;
	}

	@Override
	public synchronized void save() {
		store.save();
	}

	@Override
	public synchronized Payer getPayer() {
		return (Payer) store.getPersistentData(PAYER_STORE_KEY);
	}

	@Override
	public synchronized void setPayer(Payer payer) {
		put(PAYER_STORE_KEY, payer);
	}

	private Holders holders() {
		Holders holders = (Holders) store.getPersistentData(HOLDERS_STORE_KEY);
		if (holders == null) {
			holders = new Holders();
			store.putPersistentData(HOLDERS_STORE_KEY, holders);
		}
		return holders;
	}

	@Override
	public synchronized Holder getDefaultHolder() {
		return holders().defaultHolder;
	}

	@Override
	public synchronized void setDefaultHolder(Holder holder) {
		Holders holders = holders();
		if (!holders.list.contains(holder)) {
			holders.list.add(holder);
		}
		holders.defaultHolder = holder;
		store.save(HOLDERS_STORE_KEY);
	}

	@Override
	public synchronized void removeHolder(Holder holder) {
		Holders holders = holders();
		holders.list.remove(holder);
		if (holders.defaultHolder == holder) {
			holders.defaultHolder = null;
		}
		store.save(HOLDERS_STORE_KEY);
	}

	@Override
	public synchronized void addHolder(Holder holder) {
		Holders holders = holders();
		if (!holders.list.contains(holder)) {
			holders.list.add(holder);
		}
		store.save(HOLDERS_STORE_KEY);
	}

	@Override
	public synchronized Collection<Holder> getHoldersList() {
		return new ArrayList<Holder>(holders().list);
	}

	@SuppressWarnings("unchecked")
	private ArrayList<Invoice> invoices() {
		ArrayList<Invoice> invoices = (ArrayList<Invoice>) store.getPersistentData(INVOICES_STORE_KEY);
		if (invoices == null) {
			invoices = new ArrayList<Invoice>();
			store.putPersistentData(INVOICES_STORE_KEY, invoices);
		}
		return invoices;
	}

	@Override
	public synchronized Collection<Invoice> getInvoicesList() {
		return new ArrayList<Invoice>(invoices());
	}

	@Override
	public synchronized Invoice getDefaulInvoice() {
		for (Invoice invoice : invoices()) {
			if (invoice.isDefault()) {
				return invoice;
			}
		}
		return null;
	}

	/**
	 * A default invoice takes the default flag from the others.
	 */
	@Override
	public synchronized void addInvoice(Invoice invoice) {
		List<Invoice> invoices = invoices();
		if (invoice.isDefault()) {
			for (Invoice stored : invoices) {
				stored.setDefault(false);
			}
		}
		invoices.add(invoice);
		store.save(INVOICES_STORE_KEY);
	}

	@Override
	public synchronized void removeInvoice(Invoice invoice) {
		invoices().remove(invoice);
		store.save(INVOICES_STORE_KEY);
	}

	@Override
	public synchronized EInvoiceCustomerTypeSelection getLastInvoiceCustomerTypeSelection() {
		return (EInvoiceCustomerTypeSelection) store.getPersistentData(INVOICE_SELECTION_STORE_KEY);
	}

	@Override
	public synchronized void setLastInvoiceCustomerTypeSelection(EInvoiceCustomerTypeSelection selection) {
		put(INVOICE_SELECTION_STORE_KEY, selection);
	}

	@SuppressWarnings("unchecked")
	private HashMap<Long, TicketDetailedReservation> reservations() {
		HashMap<Long, TicketDetailedReservation> reservations = (HashMap<Long, TicketDetailedReservation>) store
				.getPersistentData(RESERVATIONS_STORE_KEY);
		if (reservations == null) {
			reservations = new HashMap<Long, TicketDetailedReservation>();
			store.putPersistentData(RESERVATIONS_STORE_KEY, reservations);
		}
		return reservations;
	}

	@Override
	public synchronized TicketDetailedReservation getReservation(long reservationId) {
		return reservations().get(reservationId);
	}

	@Override
	public synchronized Map<Long, TicketDetailedReservation> getReservationsMap() {
		return new HashMap<Long, TicketDetailedReservation>(reservations());
	}

	@Override
	public synchronized void addReservation(PWSTiDetailedReservation reservation) {
		TicketDetailedReservation detailedReservation = DataModelConverter
				.convertTicketDetailedReservation(reservation);
		reservations().put(detailedReservation.getReservation().getId(), detailedReservation);
		store.save(RESERVATIONS_STORE_KEY);
	}

	@Override
	public synchronized void removeReservation(long reservationId) {
		reservations().remove(reservationId);
		store.save(RESERVATIONS_STORE_KEY);
	}

	@SuppressWarnings("unchecked")
	private HashMap<String, NormalTicketData> ticketSendData() {
		HashMap<String, NormalTicketData> sendData = (HashMap<String, NormalTicketData>) store
				.getPersistentData(TICKET_SEND_DATA_STORE_KEY);
		if (sendData == null) {
			sendData = new HashMap<String, NormalTicketData>();
			store.putPersistentData(TICKET_SEND_DATA_STORE_KEY, sendData);
		}
		return sendData;
	}

	private static String ticketSendDataKey(long reservationId, String ticketLoginCode) {
		return reservationId + "_" + ticketLoginCode;
	}

	@Override
	public synchronized void addTicketSendData(long reservationId, String ticketLoginCode,
			PWSTiSendNormalTicketData data) {
		ticketSendData().put(ticketSendDataKey(reservationId, ticketLoginCode),
				DataModelConverter.convertTicketData(data));
		store.save(TICKET_SEND_DATA_STORE_KEY);
	}

	@Override
	public synchronized NormalTicketData getTicketSendData(long reservationId, String ticketLoginCode) {
		return ticketSendData().get(ticketSendDataKey(reservationId, ticketLoginCode));
	}

	@Override
	public synchronized Date getTicketLastSynchrozniationDate() {
		return (Date) store.getPersistentData(TICKET_SYNC_DATE_STORE_KEY);
	}

	@Override
	public synchronized void setTicketLastSynchrozniationDate(Date date) {
		put(TICKET_SYNC_DATE_STORE_KEY, date);
	}

	@Override
	public synchronized MAccount getMoneyBoxAccount() {
		return (MAccount) store.getPersistentData(MONEYBOX_ACCOUNT_STORE_KEY);
	}

	@Override
	public synchronized void setMoneyBoxAccount(MAccount account) {
		put(MONEYBOX_ACCOUNT_STORE_KEY, account);
	}

	@SuppressWarnings("unchecked")
	private ArrayList<MTransaction> moneyBoxTransactions() {
		ArrayList<MTransaction> transactions = (ArrayList<MTransaction>) store
				.getPersistentData(MONEYBOX_TRANSACTIONS_STORE_KEY);
		if (transactions == null) {
			transactions = new ArrayList<MTransaction>();
			store.putPersistentData(MONEYBOX_TRANSACTIONS_STORE_KEY, transactions);
		}
		return transactions;
	}

	@Override
	public synchronized List<MTransaction> getMoneyBoxTransations() {
		return new ArrayList<MTransaction>(moneyBoxTransactions());
	}

	@Override
	public synchronized void addMoneyBoxTransaction(MTransaction transaction) {
		List<MTransaction> transactions = moneyBoxTransactions();
		if (transaction.getIdentity() != null) {
			removeTransaction(transactions, transaction.getIdentity());
		}
		transactions.add(transaction);
		store.save(MONEYBOX_TRANSACTIONS_STORE_KEY);
	}

	@Override
	public synchronized void remMoneyBoxTransaction(long identity) {
		removeTransaction(moneyBoxTransactions(), identity);
		store.save(MONEYBOX_TRANSACTIONS_STORE_KEY);
	}

	private static void removeTransaction(List<MTransaction> transactions, long identity) {
		Iterator<MTransaction> it = transactions.iterator();
		while (it.hasNext()) {
			Long stored = it.next().getIdentity();
			if (stored != null && stored == identity) {
				it.remove();
			}
		}
	}

	@Override
	public synchronized Date getMoneyBoxSynchrozniationDate() {
		return (Date) store.getPersistentData(MONEYBOX_SYNC_DATE_STORE_KEY);
	}

	@Override
	public synchronized void setMoneyBoxSynchrozniationDate(Date date) {
		put(MONEYBOX_SYNC_DATE_STORE_KEY, date);
	}

	@Override
	public ConnectionSearchingParams getConnectionSearchingParams() {
		return (ConnectionSearchingParams) store.getTransitoryData(CONNECTION_SEARCHING_PARAMS_KEY);
	}

	@Override
	public void setConnectionSearchingParams(ConnectionSearchingParams params) {
		putTransitory(CONNECTION_SEARCHING_PARAMS_KEY, params);
	}

	@Override
	public ConnectionSearchingFormDataModel getConnectionSearchingFormParams() {
		return (ConnectionSearchingFormDataModel) store.getTransitoryData(CONNECTION_SEARCHING_FORM_PARAMS_KEY);
	}

	@Override
	public void setConnectionSearchingFormParams(ConnectionSearchingFormDataModel params) {
		putTransitory(CONNECTION_SEARCHING_FORM_PARAMS_KEY, params);
	}

	@Override
	public void passCurrentUserLocationController(CurrentUserLocationController controller) {
		putTransitory(CURRENT_USER_LOCATION_CONTROLLER_KEY, controller);
	}

	@Override
	public CurrentUserLocationController getPassedCurrentUserLocationController() {
		return (CurrentUserLocationController) store.getTransitoryData(CURRENT_USER_LOCATION_CONTROLLER_KEY);
	}

	@Override
	public void setConnectionSearchingResults(List<SingleSearchingResult> results) {
		putTransitory(SEARCHING_CONNECTION_RESULTS_KEY, results);
	}

	/**
	 * The transitory map takes no null values, so null deletes the key.
	 */
	private void putTransitory(String key, Object value) {
		if (value == null) {
			store.deleteTransitoryData(key);
		} else {
			store.putTransitoryData(key, value);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public SingleSearchingResult getConnectionSingleSearchingResult(int index) {
		List<SingleSearchingResult> results = (List<SingleSearchingResult>) store
				.getTransitoryData(SEARCHING_CONNECTION_RESULTS_KEY);
		if (results == null || index < 0 || index >= results.size()) {
			return null;
		}
		return results.get(index);
	}

	@Override
	public void clearOsmConnectionRoutes() {
		store.deleteTransitoryData(OSM_CONNECTION_ROUTES_KEY);
	}

	@Override
	public void clearSearchingConnectionResults() {
		store.deleteTransitoryData(SEARCHING_CONNECTION_RESULTS_KEY);
	}

	@Override
	public synchronized ScopeData getScopeData(String tag) {
		return (ScopeData) store.getPersistentData(SCOPE_DATA_STORE_KEY + tag);
	}

	@Override
	public synchronized void saveScopeData(String tag, ScopeData scopeData) {
		put(SCOPE_DATA_STORE_KEY + tag, scopeData);
	}

	@Override
	public HistoryStorage getHistoryStorage() {
		return historyStorage;
	}

	/**
	 * The holders and the default one are serialized together, so the default holder stays the
	 * same object as its element of the list after loading.
	 */
	private static class Holders implements Serializable {

		private static final long serialVersionUID = -2630851043127215587L;

		private final ArrayList<Holder> list = new ArrayList<Holder>();
		private Holder defaultHolder;
	}
}
