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
import com.sylelix.epodroznik.businessLogic.searching.ScopeData;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiDetailedReservation;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiSendNormalTicketData;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The application's data: the logged-in user and the data bound to the account (payer, holders,
 * invoices, reservations, money box), which every change saves at once, and the state of the
 * current search, which lives in memory only.
 */
public interface IEPDataStore {

	/**
	 * @return the logged-in user, or null when nobody is logged in
	 */
	User getUser();

	boolean isUserLogged();

	/**
	 * Saves everything that is kept persistent.
	 */
	void save();

	Payer getPayer();

	void setPayer(Payer payer);

	Holder getDefaultHolder();

	/**
	 * Makes the holder the default one, adding it to the holders when it is not there.
	 */
	void setDefaultHolder(Holder holder);

	void removeHolder(Holder holder);

	/**
	 * Adds a holder that is not the default one.
	 */
	void addHolder(Holder holder);

	/**
	 * @return a copy of all holders, the default one included
	 */
	Collection<Holder> getHoldersList();

	/**
	 * @return a copy of the stored invoices
	 */
	Collection<Invoice> getInvoicesList();

	/**
	 * @return the invoice marked as default, or null
	 */
	Invoice getDefaulInvoice();

	void addInvoice(Invoice invoice);

	void removeInvoice(Invoice invoice);

	EInvoiceCustomerTypeSelection getLastInvoiceCustomerTypeSelection();

	void setLastInvoiceCustomerTypeSelection(EInvoiceCustomerTypeSelection selection);

	TicketDetailedReservation getReservation(long reservationId);

	/**
	 * @return a copy of the reservations by reservation id
	 */
	Map<Long, TicketDetailedReservation> getReservationsMap();

	/**
	 * Stores the reservation from the server, replacing the one with the same id.
	 */
	void addReservation(PWSTiDetailedReservation reservation);

	void removeReservation(long reservationId);

	/**
	 * Stores the data a ticket is shown with (for the driver), converted from the server's form.
	 */
	void addTicketSendData(long reservationId, String ticketLoginCode, PWSTiSendNormalTicketData data);

	NormalTicketData getTicketSendData(long reservationId, String ticketLoginCode);

	/**
	 * @return time of the last ticket synchronization, null before the first one
	 */
	Date getTicketLastSynchrozniationDate();

	void setTicketLastSynchrozniationDate(Date date);

	/**
	 * @return the money-box account, null before the first synchronization
	 */
	MAccount getMoneyBoxAccount();

	void setMoneyBoxAccount(MAccount account);

	/**
	 * @return a copy of the money-box transactions, never null
	 */
	List<MTransaction> getMoneyBoxTransations();

	/**
	 * Stores the transaction, replacing the one with the same identity.
	 */
	void addMoneyBoxTransaction(MTransaction transaction);

	void remMoneyBoxTransaction(long identity);

	/**
	 * @return time of the last money-box synchronization, null before the first one
	 */
	Date getMoneyBoxSynchrozniationDate();

	void setMoneyBoxSynchrozniationDate(Date date);

	ConnectionSearchingParams getConnectionSearchingParams();

	void setConnectionSearchingParams(ConnectionSearchingParams params);

	ConnectionSearchingFormDataModel getConnectionSearchingFormParams();

	void setConnectionSearchingFormParams(ConnectionSearchingFormDataModel params);

	/**
	 * Hands the location controller of the search form over to the next screen.
	 */
	void passCurrentUserLocationController(CurrentUserLocationController controller);

	/**
	 * @return the location controller the search form passed, or null
	 */
	CurrentUserLocationController getPassedCurrentUserLocationController();

	/**
	 * Keeps the results the result screen shows, for getConnectionSingleSearchingResult.
	 */
	void setConnectionSearchingResults(List<SingleSearchingResult> results);

	/**
	 * @return the search result at the index, or null when there is none
	 */
	SingleSearchingResult getConnectionSingleSearchingResult(int index);

	void clearOsmConnectionRoutes();

	void clearSearchingConnectionResults();

	/**
	 * @return the scope data stored under the tag, or null
	 */
	ScopeData getScopeData(String tag);

	void saveScopeData(String tag, ScopeData scopeData);

	HistoryStorage getHistoryStorage();
}
