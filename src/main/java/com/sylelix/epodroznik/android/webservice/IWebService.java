package com.sylelix.epodroznik.android.webservice;

import com.sylelix.epodroznik.android.datamodel.ESearchCarrierTypes;
import com.sylelix.epodroznik.android.datamodel.ETravelType;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.datamodel.SearchingResultWithSellingData;
import com.sylelix.epodroznik.android.datamodel.SellingData;
import com.sylelix.epodroznik.android.datamodel.StickPriceDetails;
import com.sylelix.epodroznik.android.datamodel.suggestions.StopSuggestion;
import com.sylelix.epodroznik.android.datamodel.suggestions.TTStopSuggestion;
import com.sylelix.epodroznik.businessLogic.webService.data.PListImpl;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSApplicationInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSBanksList;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSClientStatus;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSCompanyData;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSEnumParam;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSFullyQualifiedCityExt;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSHIstoryMBInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSMBRecharge;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSMBStatus;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSOsmConnectionRoute;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.PWsUxCamConfiguration;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSBankScannerInternalException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSIncorrectRechargeValueException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSLoginException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSMoneyBoxInsufficientFundsException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSMoneyboxDisabledException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSPdfCreateException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiCancelReservationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiChangeTicketDatesException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiCommitResrvationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiHolderModificationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiKasaUnavailableException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiOrderUnavailableException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiPayerException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiPromoCodeValidationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiReservationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiSendTicketsException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiWatermarkTicketException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSValidationException;
import com.sylelix.epodroznik.businessLogic.webService.data.externalSaleSystemLink.PWSESSLAction;
import com.sylelix.epodroznik.businessLogic.webService.data.externalSaleSystemLink.PWSESSLActionConstructionParams;
import com.sylelix.epodroznik.businessLogic.webService.data.objectTracing.PWSObjectTraceParams;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiDetailedReservation;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservation;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationDataToCompare;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiSendNormalTicketData;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiTicketId;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiTicketPdf;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiWatermark;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiWatermarkParams;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiWatermarkPassword;
import com.sylelix.epodroznik.common.annotations.WSMethod;

import java.util.Date;
import java.util.List;

/**
 * The app's web service. PWsClient makes the implementation: each call is posted to the service
 * URL with the method name and the arguments under the names of @WSMethod. The user's
 * credentials travel with every call (the last argument, except in beginRechargeMB), and a
 * refused login is a PWSLoginException. Returns are boxed: the service may answer null.
 */
public interface IWebService {

    // --- start, account

    @WSMethod({ "user" })
    PWsUxCamConfiguration getUxCamConfiguration(PWSUserInfo user) throws PWSLoginException;

    @WSMethod({ "applicationInfo", "user" })
    PWSClientStatus getClientStatus(PWSApplicationInfo applicationInfo, PWSUserInfo user) throws PWSLoginException;

    /**
     * @return true when the credentials are accepted
     */
    @WSMethod({ "user" })
    Boolean login(PWSUserInfo user) throws PWSLoginException;

    @WSMethod({ "user" })
    void logout(PWSUserInfo user) throws PWSLoginException;

    /**
     * Makes a new account with the credentials (the login is the user's e-mail address).
     *
     * @return true when the account is made
     * @throws PWSLoginException when the login is taken
     */
    @WSMethod({ "user" })
    Boolean register(PWSUserInfo user) throws PWSLoginException, PWSValidationException;

    /**
     * Registers the device's push-message token for the user.
     */
    @WSMethod({ "token", "user" })
    Boolean registerCloudMessagingToken(String token, PWSUserInfo user) throws PWSLoginException;

    // --- search, navigation

    /**
     * Cities whose name begins with the pattern. The app sends the five flags false; the server
     * does not read them.
     */
    @WSMethod({ "pattern", "flag1", "flag2", "flag3", "flag4", "flag5", "user" })
    PListImpl<PWSFullyQualifiedCityExt> getCitySuggestion(String pattern, boolean flag1, boolean flag2,
            boolean flag3, boolean flag4, boolean flag5, PWSUserInfo user) throws PWSLoginException;

    /**
     * Stops with a word of their name beginning with the pattern (the cities themselves come from
     * getCitySuggestion).
     */
    @WSMethod({ "pattern", "user" })
    PListImpl<StopSuggestion> getStopSuggestions(String pattern, PWSUserInfo user) throws PWSLoginException;

    /**
     * Connections between two places, each given by its name, or by its position when it has no
     * name ("my location"): those departing at or after the time, earliest first, or with arrival,
     * those arriving at or before it, latest first. One page of a few connections, with the times
     * to ask for the page before (nextBackwardTimestamp, as an arrival time) and after
     * (nextForwardTimestamp, as a departure time). The app's own data model goes on the wire here.
     * The travel type puts the fastest (FAST) or those with the fewest changes (COMFORTABLE) first.
     */
    @WSMethod({ "fromName", "fromLatitude", "fromLongitude", "toName", "toLatitude", "toLongitude", "time",
            "arrival", "carrierTypes", "onlySellable", "travelType", "user" })
    SearchingResultWithSellingData searchConnections(String fromName, Double fromLatitude, Double fromLongitude,
            String toName, Double toLatitude, Double toLongitude, Date time, boolean arrival,
            List<ESearchCarrierTypes> carrierTypes, boolean onlySellable, ETravelType travelType, PWSUserInfo user)
            throws PWSLoginException;

    /**
     * The price details of each stick of a found connection (by its result id), with the stick's
     * carrier card and tariffs.
     */
    @WSMethod({ "resultId", "user" })
    PListImpl<StickPriceDetails> getConnectionPriceDetails(int resultId, PWSUserInfo user) throws PWSLoginException;

    /**
     * The stops of the lines in the city whose line name or stop name begins with the pattern.
     */
    @WSMethod({ "pattern", "cityId", "user" })
    PListImpl<TTStopSuggestion> getTimeTableStopSuggestions(String pattern, Long cityId, PWSUserInfo user)
            throws PWSLoginException;

    /**
     * The departures ("HH:mm") of the line from the stop on the day.
     */
    @WSMethod({ "lineName", "stopName", "date", "user" })
    PListImpl<String> getTimeTable(String lineName, String stopName, Date date, PWSUserInfo user)
            throws PWSLoginException;

    /**
     * The route of a found connection, for the navigation. The connection is given stick by stick
     * by the route ids of each stick's source and target stop (parallel arrays).
     */
    @WSMethod({ "sourceStopRouteIds", "targetStopRouteIds", "user" })
    PWSOsmConnectionRoute getOsmConnectionRoute(Long[] sourceStopRouteIds, Long[] targetStopRouteIds, PWSUserInfo user)
            throws PWSLoginException;

    /**
     * The carrier's sale regulations, as HTML.
     */
    @WSMethod({ "carrierId", "user" })
    String getCarrierRegulations(long carrierId, PWSUserInfo user) throws PWSLoginException;

    @WSMethod({ "params", "user" })
    PWSESSLAction getExternalSaleSystemLinkAction(PWSESSLActionConstructionParams params, PWSUserInfo user)
            throws PWSLoginException;

    @WSMethod({ "traceParams", "user" })
    void saveObjectTrace(PWSObjectTraceParams traceParams, PWSUserInfo user) throws PWSLoginException;

    // --- orders and payments

    @WSMethod({ "reservationId", "paymentForm", "user" })
    String registerPayment(PWSTiReservationId reservationId, PWSEnumParam paymentForm, PWSUserInfo user)
            throws PWSLoginException, PWSTiReservationException;

    /**
     * Pays the order from the user's money box.
     */
    @WSMethod({ "orderId", "user" })
    Boolean useMoneyFromMB(long orderId, PWSUserInfo user) throws PWSLoginException, PWSTiCommitResrvationException,
            PWSMoneyboxDisabledException, PWSMoneyBoxInsufficientFundsException;

    /**
     * @param args error description, payment form session id, order id, full order id, amount,
     *            "0"
     */
    @WSMethod({ "paymentForm", "paymentId", "args", "user" })
    Boolean confirmPayment(PWSEnumParam paymentForm, String paymentId, String[] args, PWSUserInfo user)
            throws PWSLoginException, PWSTiReservationException, PWSTiCommitResrvationException;

    @WSMethod({ "reservationId", "user" })
    Float getOrderFee(PWSTiReservationId reservationId, PWSUserInfo user)
            throws PWSLoginException, PWSTiReservationException;

    @WSMethod({ "reservationId", "companyData", "user" })
    Boolean setInvoiceForOrder(PWSTiReservationId reservationId, PWSCompanyData companyData, PWSUserInfo user)
            throws PWSLoginException, PWSTiReservationException, PWSValidationException, PWSTiKasaUnavailableException,
            PWSTiOrderUnavailableException;

    @WSMethod({ "reservationId", "email", "user" })
    Boolean sendInvoice(long reservationId, String email, PWSUserInfo user) throws PWSLoginException,
            PWSTiReservationException, PWSTiSendTicketsException, PWSTiKasaUnavailableException,
            PWSTiOrderUnavailableException;

    // --- reservations and tickets

    /**
     * The user's reservations made in the period (null: open end).
     *
     * @param withTicketsInfo whether the reservations carry their tickets' info
     * @param onlyUnpaid whether only the reservations still to be paid are wanted
     */
    @WSMethod({ "withTicketsInfo", "onlyUnpaid", "from", "to", "user" })
    PListImpl<PWSTiReservation> getReservations(boolean withTicketsInfo, boolean onlyUnpaid, Date from, Date to,
            PWSUserInfo user) throws PWSLoginException;

    @WSMethod({ "reservationId", "user" })
    PWSTiDetailedReservation getDetailedReservation(PWSTiReservationId reservationId, PWSUserInfo user)
            throws PWSLoginException, PWSTiReservationException;

    @WSMethod({ "reservationId", "user" })
    PWSTiReservationDataToCompare getAllReservationDataToCompare(PWSTiReservationId reservationId, PWSUserInfo user)
            throws PWSLoginException, PWSTiReservationException;

    /**
     * The user's reservations changed in the period; lastModified null means from the beginning.
     */
    @WSMethod({ "lastModified", "currentDate", "user" })
    PListImpl<PWSTiReservationDataToCompare> getChangedReservationTicketDataToCompare(Date lastModified,
            Date currentDate, PWSUserInfo user) throws PWSLoginException;

    @WSMethod({ "reservationId", "forDriver", "user" })
    PListImpl<PWSTiSendNormalTicketData> getSendTicketsDataByReservationId(PWSTiReservationId reservationId,
            boolean forDriver, PWSUserInfo user) throws PWSLoginException, PWSTiSendTicketsException;

    @WSMethod({ "ticketId", "forDriver", "user" })
    PWSTiSendNormalTicketData getSendTicketsDataByTicketId(PWSTiTicketId ticketId, boolean forDriver,
            PWSUserInfo user) throws PWSLoginException, PWSTiSendTicketsException;

    @WSMethod({ "ticketIds", "user" })
    PWSTiTicketPdf[] getTicketPdfs(Long[] ticketIds, PWSUserInfo user) throws PWSLoginException, PWSPdfCreateException;

    /**
     * Sends the ticket to the address, by the sending type (e-mail or SMS).
     */
    @WSMethod({ "ticketId", "sendingAddress", "sendingType", "user" })
    Boolean sendTicket(PWSTiTicketId ticketId, String sendingAddress, PWSEnumParam sendingType, PWSUserInfo user)
            throws PWSLoginException, PWSTiReservationException, PWSTiSendTicketsException;

    /**
     * Moves the ticket to another travel date.
     */
    @WSMethod({ "ticketId", "newDate", "user" })
    Boolean changeTicketDate(PWSTiTicketId ticketId, Date newDate, PWSUserInfo user)
            throws PWSLoginException, PWSTiChangeTicketDatesException, PWSTiOrderUnavailableException;

    /**
     * Returns places (and whole tickets, when all their places go) of a reservation; the money
     * goes to the bank account.
     */
    @WSMethod({ "reservationId", "ticketIds", "placeIds", "bankAccount", "user" })
    Boolean cancelTickets(PWSTiReservationId reservationId, Long[] ticketIds, Long[] placeIds, String bankAccount,
            PWSUserInfo user) throws PWSLoginException, PWSTiCancelReservationException;

    /**
     * Makes the holder the holder of every ticket of the reservation.
     */
    @WSMethod({ "reservationId", "holder", "user" })
    Boolean changeReservationHolder(PWSTiReservationId reservationId, Holder holder, PWSUserInfo user)
            throws PWSLoginException, PWSTiHolderModificationException;

    // --- watermarks

    @WSMethod({ "params", "user" })
    PWSTiWatermark getWatermarkTicket(PWSTiWatermarkParams params, PWSUserInfo user)
            throws PWSLoginException, PWSTiWatermarkTicketException;

    /**
     * The key of the ticket's watermark, once it may be revealed (else the cause
     * KEY_NOT_AVAILABLE).
     */
    @WSMethod({ "ticketId", "user" })
    String tryGetWatermarkTicketKey(long ticketId, PWSUserInfo user)
            throws PWSLoginException, PWSTiWatermarkTicketException;

    @WSMethod({ "ticketId", "password", "user" })
    void confirmWatermarkPasswordDelivery(PWSTiTicketId ticketId, PWSTiWatermarkPassword password, PWSUserInfo user)
            throws PWSLoginException, PWSTiWatermarkTicketException;

    // --- money box

    @WSMethod({ "user" })
    PWSMBStatus showMBStatus(PWSUserInfo user) throws PWSLoginException, PWSMoneyboxDisabledException;

    /**
     * The entries whose state changed in the period; from null means from the beginning.
     */
    @WSMethod({ "from", "to", "user" })
    PListImpl<PWSHIstoryMBInfo> showMBHistory(Date from, Date to, PWSUserInfo user)
            throws PWSLoginException, PWSMoneyboxDisabledException;

    @WSMethod({ "user" })
    PWSBanksList getEnabledBanksList(PWSUserInfo user)
            throws PWSLoginException, PWSMoneyboxDisabledException, PWSBankScannerInternalException;

    /**
     * Begins a recharge of the money box by a transfer from the bank.
     *
     * @param amount in grosze
     */
    @WSMethod({ "amount", "user", "bankCode" })
    PWSMBRecharge beginRechargeMB(int amount, PWSUserInfo user, String bankCode) throws PWSLoginException,
            PWSMoneyboxDisabledException, PWSIncorrectRechargeValueException, PWSBankScannerInternalException;
    // --- the purchase: what a connection is sold with, the order, the user's payer and ticket
    // holders (the app's own data types travel as they are)

    /**
     * What the sticks of a search result can be bought with: per stick its tariffs, discounts,
     * free places and the rides' carriers.
     */
    @WSMethod({ "resultId", "user" })
    SellingData getSellingData(int resultId, PWSUserInfo user) throws PWSLoginException;

    /**
     * Reserves the rows of places of an order (parallel arrays, one entry per row): row i is
     * placeCounts[i] places of the tariff priceIds[i] with the discount of the travel group
     * travelGroupIds[i] (null: none), on the ride of one run from the stop with the route id
     * sourceStopRouteIds[i] to the one with targetStopRouteIds[i], departing at departures[i]. The
     * tickets' holder is the user's default holder. The reservation waits for its payment until
     * its payment timeout.
     *
     * @param promoCode null for none
     * @param payer null: the payer the server has for the user
     * @return the new reservation's id
     */
    @WSMethod({ "sourceStopRouteIds", "targetStopRouteIds", "departures", "priceIds", "travelGroupIds", "placeCounts",
            "promoCode", "payer", "user" })
    Long makeOrder(Long[] sourceStopRouteIds, Long[] targetStopRouteIds, Date[] departures, Long[] priceIds,
            Long[] travelGroupIds, Integer[] placeCounts, String promoCode, Payer payer, PWSUserInfo user)
            throws PWSLoginException, PWSTiReservationException, PWSTiPayerException, PWSValidationException,
            PWSTiPromoCodeValidationException;

    /**
     * @return the user's payer, or null when the server has none
     */
    @WSMethod({ "user" })
    Payer getPayer(PWSUserInfo user) throws PWSLoginException;

    @WSMethod({ "payer", "user" })
    void updatePayerData(Payer payer, PWSUserInfo user) throws PWSLoginException, PWSTiPayerException;

    /**
     * The user's ticket holders, the default one marked.
     */
    @WSMethod({ "user" })
    PListImpl<Holder> getHolders(PWSUserInfo user) throws PWSLoginException;

    /**
     * Adds a holder; it is the default one when marked so or when the user has no default yet.
     *
     * @return the new holder's id
     */
    @WSMethod({ "holder", "user" })
    Long createHolder(Holder holder, PWSUserInfo user) throws PWSLoginException, PWSTiHolderModificationException;

    /**
     * Changes the holder with the holder's id (made the default one when marked so).
     */
    @WSMethod({ "holder", "user" })
    void changeHolder(Holder holder, PWSUserInfo user) throws PWSLoginException, PWSTiHolderModificationException;

    @WSMethod({ "holderIds", "user" })
    void removeHolders(Long[] holderIds, PWSUserInfo user) throws PWSLoginException, PWSTiHolderModificationException;

    @WSMethod({ "holderId", "user" })
    void setDefaultHolder(long holderId, PWSUserInfo user) throws PWSLoginException, PWSTiHolderModificationException;
}
