/*
 * Part of the replacement of the app's server, which cannot be had here (a stand-in for the tests and the
 * start example; see ReplacementServer).
 */
package com.sylelix.epodroznik.stubs.server;

import com.sylelix.epodroznik.android.datamodel.EPTiDocType;
import com.sylelix.epodroznik.android.datamodel.ESearchCarrierTypes;
import com.sylelix.epodroznik.android.datamodel.ETravelType;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.datamodel.SellingData;
import com.sylelix.epodroznik.android.datamodel.SimpleStopInTime;
import com.sylelix.epodroznik.android.datamodel.SubStickSellingData;
import com.sylelix.epodroznik.android.datamodel.Tariff;
import com.sylelix.epodroznik.android.datamodel.TiConnection;
import com.sylelix.epodroznik.android.datamodel.SearchingResultWithSellingData;
import com.sylelix.epodroznik.android.datamodel.StickPriceDetails;
import com.sylelix.epodroznik.android.datamodel.suggestions.ESugesstionType;
import com.sylelix.epodroznik.android.datamodel.suggestions.StopSuggestion;
import com.sylelix.epodroznik.android.datamodel.suggestions.TTStopSuggestion;
import com.sylelix.epodroznik.android.synchronization.AndroidTicketChecksumCalculator;
import com.sylelix.epodroznik.android.webservice.IWebService;
import com.sylelix.epodroznik.android.webservice.wrappers.ReservationWrapper;
import com.sylelix.epodroznik.android.webservice.wrappers.SimpleTicketWrapper;
import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;
import com.sylelix.epodroznik.businessLogic.webService.data.EMBTransactionState;
import com.sylelix.epodroznik.businessLogic.webService.data.EMBTransactionType;
import com.sylelix.epodroznik.businessLogic.webService.data.PListImpl;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSApplicationInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSBank;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSBanksList;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSClientStatus;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSCompanyData;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSEnumParam;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSFullyQualifiedCity;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSFullyQualifiedCityExt;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSHIstoryMBInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSMBRecharge;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSMBStatus;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSOsmConnectionRoute;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSOsmRoutePoint;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSOsmStickRoute;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.PWsUxCamConfiguration;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSBankScannerInternalException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSFaultData;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSIncorrectRechargeValueException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSLoginException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSMoneyBoxInsufficientFundsException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSMoneyboxDisabledException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSPdfCreateException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSPdfFaultData;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiCancelReservationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiChangeTicketDatesException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiCommitResrvationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiCommitResrvationFaultData;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiHolderModificationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiPayerException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiPromoCodeValidationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiPromoCodeValidationFaultData;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiReservationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiSendTicketFaultData;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiSendTicketsException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiSendTicketsFaultData;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiWatermarkTicketException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSValidationException;
import com.sylelix.epodroznik.businessLogic.webService.data.externalSaleSystemLink.PWSESSLAction;
import com.sylelix.epodroznik.businessLogic.webService.data.externalSaleSystemLink.PWSESSLActionConstructionParams;
import com.sylelix.epodroznik.businessLogic.webService.data.objectTracing.PWSObjectTraceParams;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiDetailedReservation;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiPlace;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservation;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationDataToCompare;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiSendNormalTicketData;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiSimplePlaceInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiSimpleTicketInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiTicket;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiTicketDataToCompare;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiTicketId;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiTicketPdf;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiWatermark;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiWatermarkDataToCompare;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiWatermarkParams;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiWatermarkPassword;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The replacement server's side of IWebService (ReplacementServer puts it on HTTP). It answers
 * from the data file and from what earlier calls stored: the users' money boxes with their
 * history, push tokens and traces, and the reservations with their tickets and payments (the
 * order in which purchases add the reservations). Every call checks the user: an unknown
 * login or a wrong password is a PWSLoginException. Unknown ids give the declared exception
 * with the cause names the app reads, each in both name and value of the PWSEnumParam.
 * The payment gateway (Przelewy24) and the banks are billing services: here nothing pays by
 * itself, only a test's call of markReservationPaid or commitRecharge does.
 */
public class ReplacementWebService implements IWebService {

    private static final Locale POLISH = new Locale("pl", "PL");

    private final ServerData data;
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    /**
     * The reservations by id.
     */
    final Map<Long, Reservation> reservations = new LinkedHashMap<Long, Reservation>();
    private final AndroidTicketChecksumCalculator checksumCalculator = new AndroidTicketChecksumCalculator();
    private long nextMoneyBoxEntryId = 1000;
    private long nextPersonId = 1000;
    private long nextReservationId = 5000;
    private long nextTicketOrPlaceId = 50000;

    public ReplacementWebService(ServerData data) {
        this.data = data;
        for (ServerData.User user : data.users) {
            Account account = new Account(user);
            if (user.moneyBox != null) {
                for (ServerData.MoneyBoxEntry entry : user.moneyBox.history) {
                    Date created = parseDateTime(entry.created);
                    account.moneyBoxHistory.add(new MoneyBoxEntry(entry.identity, EMBTransactionType.valueOf(entry.type),
                            EMBTransactionState.valueOf(entry.state), entry.amount, created));
                    nextMoneyBoxEntryId = Math.max(nextMoneyBoxEntryId, entry.identity + 1);
                }
                account.moneyBoxBalance = user.moneyBox.balance;
            }
            accounts.put(user.login, account);
        }
    }

    // --- for tests only (the parts of the billing services)

    /**
     * The payment gateway tells that the reservation is paid: it is paid and committed now.
     */
    public synchronized void markReservationPaid(long reservationId) {
        Reservation reservation = reservations.get(reservationId);
        if (reservation == null) {
            throw new IllegalArgumentException("No reservation " + reservationId);
        }
        Date now = new Date();
        reservation.paymentDate = now;
        reservation.commitDate = now;
        reservation.modified = now;
    }

    /**
     * The carrier wants the ticket shown with a watermark: its key may be given online from the
     * reveal date, and goes by SMS from the critical date (then no longer online).
     *
     * @return the key
     */
    public synchronized String giveTicketWatermark(long ticketId, Date revealDate, Date criticalSmsDate) {
        for (Reservation reservation : reservations.values()) {
            for (Ticket ticket : reservation.tickets) {
                if (ticket.id == ticketId) {
                    ticket.watermark = true;
                    ticket.watermarkId = ticketId;
                    ticket.watermarkKey = TicketWatermarks.newKey();
                    ticket.watermarkRevealDate = revealDate;
                    ticket.watermarkCriticalSmsDate = criticalSmsDate;
                    reservation.modified = new Date();
                    return ticket.watermarkKey;
                }
            }
        }
        throw new IllegalArgumentException("No ticket " + ticketId);
    }

    /**
     * The bank tells that the money of a begun recharge came: the recharge is committed and the
     * balance grows.
     */
    public synchronized void commitRecharge(long transactionId) {
        for (Account account : accounts.values()) {
            for (MoneyBoxEntry entry : account.moneyBoxHistory) {
                if (entry.identity == transactionId && entry.type == EMBTransactionType.RECHARGE
                        && entry.state == EMBTransactionState.NEW) {
                    entry.changeState(EMBTransactionState.COMMITED);
                    account.moneyBoxBalance += entry.amount;
                    return;
                }
            }
        }
        throw new IllegalArgumentException("No open recharge " + transactionId);
    }

    // --- start, account

    @Override
    public synchronized PWsUxCamConfiguration getUxCamConfiguration(PWSUserInfo user) throws PWSLoginException {
        if (user != null) {
            account(user);
        }
        // The data file configures no UXCam key, so the app leaves UXCam off.
        return data.uxCamKey == null ? null : new PWsUxCamConfiguration(data.uxCamKey, false, false);
    }

    @Override
    public synchronized PWSClientStatus getClientStatus(PWSApplicationInfo applicationInfo, PWSUserInfo user)
            throws PWSLoginException {
        account(user);
        PWSClientStatus status = new PWSClientStatus();
        String version = applicationInfo == null ? null : applicationInfo.getVersionName();
        if (version == null || compareVersions(version, data.minimalVersionName) < 0) {
            status.setStatus(PWSClientStatus.EWsClientStatus.NOT_SUPPORTED);
        } else if (compareVersions(version, data.currentVersionName) < 0) {
            status.setStatus(PWSClientStatus.EWsClientStatus.UPDATE_REQUIRED);
        } else {
            status.setStatus(PWSClientStatus.EWsClientStatus.VALID);
        }
        return status;
    }

    @Override
    public synchronized Boolean login(PWSUserInfo user) throws PWSLoginException {
        account(user);
        return Boolean.TRUE;
    }

    /**
     * The device of a logged-out user gets no push messages any more.
     */
    @Override
    public synchronized void logout(PWSUserInfo user) throws PWSLoginException {
        account(user).pushToken = null;
    }

    /**
     * A new account has a payer and a default holder without data, and an empty money box.
     */
    @Override
    public synchronized Boolean register(PWSUserInfo user) throws PWSLoginException, PWSValidationException {
        if (user == null || isEmpty(user.getLogin()) || !user.getLogin().contains("@")) {
            throw withCauses(new PWSValidationException("Niepoprawny adres e-mail"), "LOGIN_NOT_VALID");
        }
        if (isEmpty(user.getPassword())) {
            throw withCauses(new PWSValidationException("Brak hasła"), "PASSWORD_NOT_VALID");
        }
        if (accounts.containsKey(user.getLogin())) {
            throw withCauses(new PWSLoginException("Konto o tym adresie już istnieje"), "LOGIN_TAKEN");
        }
        ServerData.User newUser = new ServerData.User();
        newUser.login = user.getLogin();
        newUser.password = user.getPassword();
        newUser.payer = new ServerData.Person();
        newUser.payer.id = nextPersonId++;
        newUser.payer.email = user.getLogin();
        ServerData.Person holder = new ServerData.Person();
        holder.id = nextPersonId++;
        holder.email = user.getLogin();
        holder.defaultHolder = true;
        newUser.holders.add(holder);
        newUser.moneyBox = new ServerData.MoneyBox();
        newUser.moneyBox.limit = data.newAccountMoneyBoxLimit;
        accounts.put(newUser.login, new Account(newUser));
        return Boolean.TRUE;
    }

    @Override
    public synchronized Boolean registerCloudMessagingToken(String token, PWSUserInfo user) throws PWSLoginException {
        account(user).pushToken = token;
        return Boolean.TRUE;
    }

    /**
     * The push token the user's device registered last, null when none (or logged out).
     */
    public synchronized String getPushToken(String login) {
        return accounts.get(login).pushToken;
    }

    // --- search, navigation

    @Override
    public synchronized PListImpl<PWSFullyQualifiedCityExt> getCitySuggestion(String pattern, boolean flag1,
            boolean flag2, boolean flag3, boolean flag4, boolean flag5, PWSUserInfo user) throws PWSLoginException {
        account(user);
        PListImpl<PWSFullyQualifiedCityExt> result = new PListImpl<PWSFullyQualifiedCityExt>();
        if (pattern == null || pattern.trim().isEmpty()) {
            return result;
        }
        String prefix = pattern.trim().toLowerCase(POLISH);
        for (ServerData.City city : data.cities) {
            if (city.name.toLowerCase(POLISH).startsWith(prefix)) {
                PWSFullyQualifiedCity fqc = new PWSFullyQualifiedCity();
                fqc.setId(city.id);
                fqc.setName(city.name);
                fqc.setProvinceName(city.provinceName);
                fqc.setDistrictName(city.districtName);
                fqc.setCommuneName(city.communeName);
                PWSFullyQualifiedCityExt ext = new PWSFullyQualifiedCityExt();
                ext.setFqc(fqc);
                ext.setBigCity(city.bigCity);
                ext.setVeryBigCity(city.veryBigCity);
                result.add(ext);
            }
        }
        return result;
    }

    @Override
    public synchronized PListImpl<StopSuggestion> getStopSuggestions(String pattern, PWSUserInfo user)
            throws PWSLoginException {
        account(user);
        PListImpl<StopSuggestion> result = new PListImpl<StopSuggestion>();
        if (pattern == null || pattern.trim().isEmpty()) {
            return result;
        }
        String prefix = pattern.trim().toLowerCase(POLISH);
        for (ServerData.Stop stop : data.stops) {
            // the whole name, or one of its words, begins with the typed text
            boolean matches = stop.name.toLowerCase(POLISH).startsWith(prefix);
            for (String word : stop.name.toLowerCase(POLISH).split("[\\s,]+")) {
                matches |= word.startsWith(prefix);
            }
            if (matches) {
                result.add(stopSuggestion(stop));
            }
        }
        return result;
    }

    private StopSuggestion stopSuggestion(ServerData.Stop stop) {
        boolean rail = false;
        List<String> carriers = new ArrayList<String>();
        for (ServerData.Line line : data.lines) {
            for (ServerData.Run run : line.runs) {
                for (ServerData.StopTime stopTime : run.stopTimes) {
                    if (stopTime.stopId == stop.id) {
                        rail |= line.transportType.name().startsWith("TRAIN");
                        String carrier = carrier(line.carrierId).name;
                        if (!carriers.contains(carrier)) {
                            carriers.add(carrier);
                        }
                    }
                }
            }
        }
        ServerData.City city = city(stop.cityId);
        StopSuggestion suggestion = new StopSuggestion();
        suggestion.setId(stop.id);
        suggestion.setStopName(stop.name);
        suggestion.setCityId(stop.cityId);
        suggestion.setCityName(city.name);
        suggestion.setCityAdditionalInfo(city.provinceName);
        suggestion.setCarriers(String.join(", ", carriers));
        suggestion.setType(rail ? ESugesstionType.RAIL_STOP : ESugesstionType.BUS_STOP);
        suggestion.setLatitude(stop.latitude);
        suggestion.setLongitude(stop.longitude);
        return suggestion;
    }

    // the search calls (connections, their prices, timetables): see ConnectionSearchService

    @Override
    public synchronized SearchingResultWithSellingData searchConnections(String fromName, Double fromLatitude,
            Double fromLongitude, String toName, Double toLatitude, Double toLongitude, Date time, boolean arrival,
            List<ESearchCarrierTypes> carrierTypes, boolean onlySellable, ETravelType travelType, PWSUserInfo user)
            throws PWSLoginException {
        account(user);
        return new ConnectionSearchService(data).searchConnections(fromName, fromLatitude, fromLongitude, toName,
                toLatitude, toLongitude, time, arrival, carrierTypes, onlySellable, travelType);
    }

    @Override
    public synchronized PListImpl<StickPriceDetails> getConnectionPriceDetails(int resultId, PWSUserInfo user)
            throws PWSLoginException {
        account(user);
        return new ConnectionSearchService(data).getConnectionPriceDetails(resultId);
    }

    @Override
    public synchronized PListImpl<TTStopSuggestion> getTimeTableStopSuggestions(String pattern, Long cityId,
            PWSUserInfo user) throws PWSLoginException {
        account(user);
        return new ConnectionSearchService(data).getTimeTableStopSuggestions(pattern, cityId);
    }

    @Override
    public synchronized PListImpl<String> getTimeTable(String lineName, String stopName, Date date, PWSUserInfo user)
            throws PWSLoginException {
        account(user);
        return new ConnectionSearchService(data).getTimeTable(lineName, stopName, date);
    }

    /**
     * Each stick is a ride of one run from the source to the target stop; a walk is put between
     * two rides that do not meet at one stop. The times are times of day (the app puts them on
     * the connection's date). Null when a pair of ids is not a ride of one run.
     */
    @Override
    public synchronized PWSOsmConnectionRoute getOsmConnectionRoute(Long[] sourceStopRouteIds,
            Long[] targetStopRouteIds, PWSUserInfo user) throws PWSLoginException {
        account(user);
        if (sourceStopRouteIds == null || targetStopRouteIds == null
                || sourceStopRouteIds.length != targetStopRouteIds.length || sourceStopRouteIds.length == 0) {
            return null;
        }
        List<PWSOsmStickRoute> sticks = new ArrayList<PWSOsmStickRoute>();
        PWSOsmRoutePoint previousEnd = null;
        for (int i = 0; i < sourceStopRouteIds.length; i++) {
            Ride ride = ride(sourceStopRouteIds[i], targetStopRouteIds[i]);
            if (ride == null) {
                return null;
            }
            PWSOsmStickRoute stick = rideStick(ride, i);
            PWSOsmRoutePoint begin = stick.getPoints().get(0);
            if (previousEnd != null && !sameStop(previousEnd, begin)) {
                sticks.add(walkStick(previousEnd, begin));
            }
            sticks.add(stick);
            previousEnd = stick.getPoints().get(stick.getPoints().size() - 1);
        }
        PWSOsmConnectionRoute route = new PWSOsmConnectionRoute();
        route.setRelationCaption(sticks.get(0).getSourceCaption() + " - " + sticks.get(sticks.size() - 1).getTargetCaption());
        route.setSticks(sticks);
        return route;
    }

    @Override
    public synchronized String getCarrierRegulations(long carrierId, PWSUserInfo user) throws PWSLoginException {
        account(user);
        ServerData.Carrier carrier = carrier(carrierId);
        return carrier == null ? null : carrier.regulations;
    }

    /**
     * The data bag of a result sold in a carrier's own sale system is the carrier id, as text;
     * the link leads to that system with the bag. Null for a bag of no such carrier.
     */
    @Override
    public synchronized PWSESSLAction getExternalSaleSystemLinkAction(PWSESSLActionConstructionParams params,
            PWSUserInfo user) throws PWSLoginException {
        account(user);
        byte[] bag = params == null ? null : params.getExternalSaleSystemLinkDataBag();
        if (bag == null) {
            return null;
        }
        String carrierId = new String(bag, StandardCharsets.UTF_8).trim();
        ServerData.Carrier carrier = carrierId.matches("\\d+") ? carrier(Long.parseLong(carrierId)) : null;
        if (carrier == null || carrier.saleUrl == null) {
            return null;
        }
        PWSESSLAction action = new PWSESSLAction();
        action.setActionUrl(carrier.saleUrl + "?przewoznik=" + carrier.id);
        return action;
    }

    /**
     * The traces the user's app sent back, oldest first.
     */
    public synchronized List<PWSObjectTraceParams> getTraces(String login) {
        return accounts.get(login).traces;
    }

    @Override
    public synchronized void saveObjectTrace(PWSObjectTraceParams traceParams, PWSUserInfo user)
            throws PWSLoginException {
        Account account = account(user);
        if (traceParams != null) {
            account.traces.add(traceParams);
        }
    }

    // --- orders and payments

    @Override
    public synchronized String registerPayment(PWSTiReservationId reservationId, PWSEnumParam paymentForm,
            PWSUserInfo user) throws PWSLoginException, PWSTiReservationException {
        Reservation reservation = openReservation(account(user), reservationId);
        reservation.paymentForm = paymentForm == null ? null : paymentForm.getValue();
        reservation.paymentSessionId = UUID.randomUUID().toString();
        reservation.modified = new Date();
        return reservation.paymentSessionId;
    }

    @Override
    public synchronized Boolean useMoneyFromMB(long orderId, PWSUserInfo user) throws PWSLoginException,
            PWSTiCommitResrvationException, PWSMoneyboxDisabledException, PWSMoneyBoxInsufficientFundsException {
        Account account = account(user);
        Reservation reservation = reservations.get(orderId);
        if (reservation == null || !reservation.login.equals(account.user.login) || reservation.rollbackDate != null) {
            throw commitFault("Nie można opłacić zamówienia " + orderId);
        }
        if (reservation.commitDate != null) {
            throw commitFault("Zamówienie jest już opłacone", "RESREVATION_ALLREADY_COMMITED");
        }
        moneyBox(account);
        int price = reservation.priceToPay();
        if (account.moneyBoxBalance < price) {
            throw withCauses(new PWSMoneyBoxInsufficientFundsException("Za mało środków w skarbonce"),
                    "INSUFFICIENT_FUNDS");
        }
        account.moneyBoxBalance -= price;
        account.moneyBoxHistory.add(new MoneyBoxEntry(nextMoneyBoxEntryId++, EMBTransactionType.PAYMENT,
                EMBTransactionState.COMMITED, price, new Date()));
        Date now = new Date();
        reservation.paymentForm = "MONEYBOX";
        reservation.paymentDate = now;
        reservation.commitDate = now;
        reservation.modified = now;
        return Boolean.TRUE;
    }

    /**
     * The gateway's answer for the payment of the session: paid only when the gateway (a test)
     * marked the reservation paid.
     */
    @Override
    public synchronized Boolean confirmPayment(PWSEnumParam paymentForm, String paymentId, String[] args,
            PWSUserInfo user) throws PWSLoginException, PWSTiReservationException, PWSTiCommitResrvationException {
        Account account = account(user);
        for (Reservation reservation : reservations.values()) {
            if (reservation.login.equals(account.user.login) && paymentId != null
                    && paymentId.equals(reservation.paymentSessionId)) {
                // A free order (the zero payment) is paid by its confirmation.
                if (paymentForm != null && "ZERO_PAYMENT".equals(paymentForm.getName()) && reservation.priceToPay() == 0
                        && reservation.paymentDate == null && reservation.rollbackDate == null) {
                    Date now = new Date();
                    reservation.paymentForm = "ZERO_PAYMENT";
                    reservation.paymentDate = now;
                    reservation.commitDate = now;
                    reservation.modified = now;
                }
                return reservation.paymentDate != null;
            }
        }
        throw withCauses(new PWSTiReservationException("Nieznana płatność"), "RESERVATION_NOT_EXISTS");
    }

    /**
     * In złoty.
     */
    @Override
    public synchronized Float getOrderFee(PWSTiReservationId reservationId, PWSUserInfo user)
            throws PWSLoginException, PWSTiReservationException {
        return reservation(account(user), reservationId).orderFee / 100f;
    }

    @Override
    public synchronized Boolean setInvoiceForOrder(PWSTiReservationId reservationId, PWSCompanyData companyData,
            PWSUserInfo user) throws PWSLoginException, PWSTiReservationException, PWSValidationException {
        Reservation reservation = reservation(account(user), reservationId);
        if (reservation.rollbackDate != null) {
            throw withCauses(new PWSTiReservationException("Rezerwacja anulowana"), "RESERVATION_ROLLED_BACK");
        }
        List<String> faults = new ArrayList<String>();
        if (companyData == null || isEmpty(companyData.getName())) {
            faults.add("COMPANY_NAME_EMPTY");
        }
        if (companyData == null || companyData.getNip() == null || !companyData.getNip().matches("\\d{10}")) {
            faults.add("NIP_NOT_VALID");
        }
        if (!faults.isEmpty()) {
            throw withCauses(new PWSValidationException("Niepoprawne dane faktury"), faults.toArray(new String[0]));
        }
        reservation.invoice = companyData;
        reservation.modified = new Date();
        return Boolean.TRUE;
    }

    @Override
    public synchronized Boolean sendInvoice(long reservationId, String email, PWSUserInfo user)
            throws PWSLoginException, PWSTiReservationException, PWSTiSendTicketsException {
        Reservation reservation = reservation(account(user), reservationId);
        if (reservation.commitDate == null) {
            throw sendFault("Rezerwacja nie jest opłacona", reservation.tickets);
        }
        if (reservation.invoice == null || isEmpty(email)) {
            throw sendFault("Brak danych faktury lub adresu", Collections.<Ticket>emptyList());
        }
        reservation.invoiceSentTo.add(email);
        if (reservation.invoiceSendingDate == null) {
            reservation.invoiceSendingDate = new Date();
        }
        reservation.modified = new Date();
        return Boolean.TRUE;
    }

    // --- reservations and tickets

    @Override
    public synchronized PListImpl<PWSTiReservation> getReservations(boolean withTicketsInfo, boolean onlyUnpaid,
            Date from, Date to, PWSUserInfo user) throws PWSLoginException {
        Account account = account(user);
        PListImpl<PWSTiReservation> result = new PListImpl<PWSTiReservation>();
        for (Reservation reservation : reservations.values()) {
            if (reservation.login.equals(account.user.login)
                    && (from == null || !reservation.reservationDate.before(from))
                    && (to == null || !reservation.reservationDate.after(to))
                    && (!onlyUnpaid || (reservation.paymentDate == null && reservation.rollbackDate == null))) {
                result.add(toWsReservation(reservation, withTicketsInfo));
            }
        }
        return result;
    }

    @Override
    public synchronized PWSTiDetailedReservation getDetailedReservation(PWSTiReservationId reservationId,
            PWSUserInfo user) throws PWSLoginException, PWSTiReservationException {
        Reservation reservation = reservation(account(user), reservationId);
        PWSTiDetailedReservation detailed = new PWSTiDetailedReservation();
        detailed.setReservation(toWsReservation(reservation, true));
        List<PWSTiTicket> tickets = new ArrayList<PWSTiTicket>();
        for (Ticket ticket : reservation.tickets) {
            tickets.add(toWsTicket(ticket));
        }
        detailed.setTickets(tickets);
        detailed.setPayer(reservation.payer);
        return detailed;
    }

    @Override
    public synchronized PWSTiReservationDataToCompare getAllReservationDataToCompare(PWSTiReservationId reservationId,
            PWSUserInfo user) throws PWSLoginException, PWSTiReservationException {
        return dataToCompare(reservation(account(user), reservationId));
    }

    @Override
    public synchronized PListImpl<PWSTiReservationDataToCompare> getChangedReservationTicketDataToCompare(
            Date lastModified, Date currentDate, PWSUserInfo user) throws PWSLoginException {
        Account account = account(user);
        PListImpl<PWSTiReservationDataToCompare> result = new PListImpl<PWSTiReservationDataToCompare>();
        for (Reservation reservation : reservations.values()) {
            if (reservation.login.equals(account.user.login)
                    && (lastModified == null || reservation.modified.after(lastModified))
                    && (currentDate == null || !reservation.modified.after(currentDate))) {
                result.add(dataToCompare(reservation));
            }
        }
        return result;
    }

    @Override
    public synchronized PListImpl<PWSTiSendNormalTicketData> getSendTicketsDataByReservationId(
            PWSTiReservationId reservationId, boolean forDriver, PWSUserInfo user)
            throws PWSLoginException, PWSTiSendTicketsException {
        Account account = account(user);
        Reservation reservation = reservationId == null || reservationId.getId() == null ? null
                : reservations.get(reservationId.getId());
        if (reservation == null || !reservation.login.equals(account.user.login)) {
            throw sendFault("Rezerwacja nie istnieje", Collections.<Ticket>emptyList());
        }
        if (reservation.commitDate == null) {
            throw sendFault("Rezerwacja nie jest opłacona", reservation.tickets);
        }
        PListImpl<PWSTiSendNormalTicketData> result = new PListImpl<PWSTiSendNormalTicketData>();
        for (Ticket ticket : reservation.tickets) {
            result.add(sendData(ticket));
        }
        return result;
    }

    @Override
    public synchronized PWSTiSendNormalTicketData getSendTicketsDataByTicketId(PWSTiTicketId ticketId,
            boolean forDriver, PWSUserInfo user) throws PWSLoginException, PWSTiSendTicketsException {
        Account account = account(user);
        Ticket ticket = ticketId == null ? null : ticket(account, ticketId.getId());
        if (ticket == null) {
            throw sendFault("Bilet nie istnieje", Collections.<Ticket>emptyList());
        }
        if (ticket.reservation.commitDate == null) {
            throw sendFault("Bilet nie jest opłacony", Collections.singletonList(ticket));
        }
        return sendData(ticket);
    }

    /**
     * One plain PDF page per ticket with the ticket's data.
     */
    @Override
    public synchronized PWSTiTicketPdf[] getTicketPdfs(Long[] ticketIds, PWSUserInfo user)
            throws PWSLoginException, PWSPdfCreateException {
        Account account = account(user);
        if (ticketIds == null) {
            return new PWSTiTicketPdf[0];
        }
        PWSTiTicketPdf[] pdfs = new PWSTiTicketPdf[ticketIds.length];
        for (int i = 0; i < ticketIds.length; i++) {
            Ticket ticket = ticketIds[i] == null ? null : ticket(account, ticketIds[i]);
            if (ticket == null || ticket.reservation.commitDate == null) {
                throw new PWSPdfCreateException(new PWSPdfFaultData());
            }
            pdfs[i] = new PWSTiTicketPdf();
            pdfs[i].setName("bilet-" + ticket.loginCode + ".pdf");
            pdfs[i].setInputStream(ticketPdf(ticket));
        }
        return pdfs;
    }

    @Override
    public synchronized Boolean sendTicket(PWSTiTicketId ticketId, String sendingAddress, PWSEnumParam sendingType,
            PWSUserInfo user) throws PWSLoginException, PWSTiReservationException, PWSTiSendTicketsException {
        Account account = account(user);
        Ticket ticket = ticketId == null ? null : ticket(account, ticketId.getId());
        if (ticket == null) {
            throw withCauses(new PWSTiReservationException("Bilet nie istnieje"), "RESERVATION_NOT_EXISTS");
        }
        if (ticket.reservation.commitDate == null) {
            throw sendFault("Bilet nie jest opłacony", Collections.singletonList(ticket));
        }
        if (isEmpty(sendingAddress)) {
            throw sendFault("Brak adresu", Collections.<Ticket>emptyList());
        }
        ticket.sentTo.add((sendingType == null ? "EMAIL" : sendingType.getValue()) + ":" + sendingAddress);
        return Boolean.TRUE;
    }

    /**
     * The ticket's run goes every day, so the ticket moves to the run of the new day.
     */
    @Override
    public synchronized Boolean changeTicketDate(PWSTiTicketId ticketId, Date newDate, PWSUserInfo user)
            throws PWSLoginException, PWSTiChangeTicketDatesException {
        Account account = account(user);
        Ticket ticket = ticketId == null ? null : ticket(account, ticketId.getId());
        if (ticket == null) {
            throw withCauses(new PWSTiChangeTicketDatesException("Bilet nie istnieje"), "TICKET_NOT_EXISTS");
        }
        if (ticket.reservation.commitDate == null || ticket.reservation.rollbackDate != null) {
            throw withCauses(new PWSTiChangeTicketDatesException("Bilet nie jest aktywny"), "TICKET_NOT_ACTIVE");
        }
        if (newDate == null) {
            throw withCauses(new PWSTiChangeTicketDatesException("Brak daty"), "DATE_NOT_VALID");
        }
        Date connectionDate = onDay(ticket.connectionDate, newDate);
        if (connectionDate.before(new Date())) {
            throw withCauses(new PWSTiChangeTicketDatesException("Ten kurs już odjechał"), "DATE_NOT_VALID");
        }
        ticket.goDate = onDay(ticket.goDate, newDate);
        ticket.connectionDate = connectionDate;
        ticket.reservation.modified = new Date();
        return Boolean.TRUE;
    }

    /**
     * The places go back now, and their price to the bank account; a ticket id returns all the
     * ticket's places.
     */
    @Override
    public synchronized Boolean cancelTickets(PWSTiReservationId reservationId, Long[] ticketIds, Long[] placeIds,
            String bankAccount, PWSUserInfo user) throws PWSLoginException, PWSTiCancelReservationException {
        Account account = account(user);
        List<Place> places = new ArrayList<Place>();
        if (ticketIds != null) {
            for (Long ticketId : ticketIds) {
                Ticket ticket = ticketId == null ? null : ticket(account, ticketId);
                if (ticket == null) {
                    throw withCauses(new PWSTiCancelReservationException("Bilet nie istnieje"), "TICKET_NOT_EXISTS");
                }
                places.addAll(ticket.places);
            }
        }
        if (placeIds != null) {
            for (Long placeId : placeIds) {
                Place place = placeId == null ? null : place(account, placeId);
                if (place == null) {
                    throw withCauses(new PWSTiCancelReservationException("Miejsce nie istnieje"), "PLACE_NOT_EXISTS");
                }
                if (!places.contains(place)) {
                    places.add(place);
                }
            }
        }
        for (Place place : places) {
            Reservation reservation = place.ticket.reservation;
            if (reservationId != null && reservationId.getId() != null && reservationId.getId() != reservation.id) {
                throw withCauses(new PWSTiCancelReservationException("Miejsce z innej rezerwacji"), "PLACE_NOT_EXISTS");
            }
            if (reservation.commitDate == null) {
                throw withCauses(new PWSTiCancelReservationException("Rezerwacja nie jest opłacona"), "RESERVATION_NOT_PAID");
            }
            if (place.cancelDate != null) {
                throw withCauses(new PWSTiCancelReservationException("Miejsce już zwrócone"), "PLACE_ALREADY_CANCELLED");
            }
        }
        Date now = new Date();
        for (Place place : places) {
            place.cancelDate = now;
            place.refundAccount = bankAccount;
            place.ticket.reservation.modified = now;
        }
        return Boolean.TRUE;
    }

    @Override
    public synchronized Boolean changeReservationHolder(PWSTiReservationId reservationId, Holder holder,
            PWSUserInfo user) throws PWSLoginException, PWSTiHolderModificationException {
        Reservation reservation;
        try {
            reservation = reservation(account(user), reservationId);
        } catch (PWSTiReservationException e) {
            throw withCauses(new PWSTiHolderModificationException("Rezerwacja nie istnieje"), "RESERVATION_NOT_EXISTS");
        }
        if (holder == null || isEmpty(holder.getForename()) || isEmpty(holder.getSurname())) {
            throw withCauses(new PWSTiHolderModificationException("Brak danych właściciela"), "HOLDER_DATA_MISSING");
        }
        for (Ticket ticket : reservation.tickets) {
            ticket.holder = holder;
        }
        reservation.modified = new Date();
        return Boolean.TRUE;
    }

    // --- watermarks

    @Override
    public synchronized PWSTiWatermark getWatermarkTicket(PWSTiWatermarkParams params, PWSUserInfo user)
            throws PWSLoginException, PWSTiWatermarkTicketException {
        Ticket ticket = watermarkTicket(account(user), params == null ? null : params.getTicketId());
        PWSTiWatermark watermark = new PWSTiWatermark();
        watermark.setWatermarkId(ticket.watermarkId);
        watermark.setContent(TicketWatermarks.watermarkFile(ticket.id, ticket.watermarkKey));
        watermark.setPasswordAccesStartDate(ticket.watermarkRevealDate);
        watermark.setCriticalSmsDispatchDate(ticket.watermarkCriticalSmsDate);
        watermark.setCriticalSmsDispatchEnabled(Boolean.TRUE);
        watermark.setExpiryDate(watermarkExpiry(ticket));
        watermark.setRequiresRefresh(Boolean.FALSE);
        return watermark;
    }

    /**
     * A watermark lasts as long as its ticket is active: a day after the departure.
     */
    private static Date watermarkExpiry(Ticket ticket) {
        return new Date(ticket.connectionDate.getTime() + 24L * 60 * 60 * 1000);
    }

    /**
     * The watermark as the app stores it, for its checksum.
     */
    private PWSTiWatermarkDataToCompare watermarkDataToCompare(Ticket ticket) {
        com.sylelix.epodroznik.android.datamodel.Watermark watermark = new com.sylelix.epodroznik.android.datamodel.Watermark();
        watermark.setTicketId(ticket.id);
        watermark.setWatermarkId(ticket.watermarkId);
        watermark.setRevealDate(ticket.watermarkRevealDate);
        watermark.setCriticalDate(ticket.watermarkCriticalSmsDate);
        PWSTiWatermarkDataToCompare data = new PWSTiWatermarkDataToCompare();
        data.setTicketId(ticket.id);
        data.setChecksum(checksumCalculator.checksum(watermark, true));
        return data;
    }

    @Override
    public synchronized String tryGetWatermarkTicketKey(long ticketId, PWSUserInfo user)
            throws PWSLoginException, PWSTiWatermarkTicketException {
        Ticket ticket = watermarkTicket(account(user), ticketId);
        Date now = new Date();
        if ((ticket.watermarkRevealDate != null && now.before(ticket.watermarkRevealDate))
                || (ticket.watermarkCriticalSmsDate != null && !now.before(ticket.watermarkCriticalSmsDate))) {
            throw withCauses(new PWSTiWatermarkTicketException("Klucz niedostępny"), "KEY_NOT_AVAILABLE");
        }
        return ticket.watermarkKey;
    }

    @Override
    public synchronized void confirmWatermarkPasswordDelivery(PWSTiTicketId ticketId, PWSTiWatermarkPassword password,
            PWSUserInfo user) throws PWSLoginException, PWSTiWatermarkTicketException {
        watermarkTicket(account(user), ticketId == null ? null : ticketId.getId());
    }

    private Ticket watermarkTicket(Account account, Long ticketId) throws PWSTiWatermarkTicketException {
        Ticket ticket = ticketId == null ? null : ticket(account, ticketId);
        if (ticket == null || !ticket.watermark) {
            throw withCauses(new PWSTiWatermarkTicketException("Bilet bez znaku wodnego"), "TICKET_NOT_EXISTS");
        }
        return ticket;
    }

    // --- money box

    @Override
    public synchronized PWSMBStatus showMBStatus(PWSUserInfo user) throws PWSLoginException, PWSMoneyboxDisabledException {
        Account account = account(user);
        PWSMBStatus status = new PWSMBStatus();
        status.setBalance(account.moneyBoxBalance);
        status.setLimit(moneyBox(account).limit);
        return status;
    }

    @Override
    public synchronized PListImpl<PWSHIstoryMBInfo> showMBHistory(Date from, Date to, PWSUserInfo user)
            throws PWSLoginException, PWSMoneyboxDisabledException {
        Account account = account(user);
        moneyBox(account);
        PListImpl<PWSHIstoryMBInfo> result = new PListImpl<PWSHIstoryMBInfo>();
        for (MoneyBoxEntry entry : account.moneyBoxHistory) {
            if ((from == null || entry.changed.after(from)) && (to == null || !entry.changed.after(to))) {
                PWSHIstoryMBInfo info = new PWSHIstoryMBInfo();
                info.setIdentity(entry.identity);
                info.setType(entry.type);
                info.setState(entry.state);
                info.setAmount(entry.amount);
                info.setCreationTimestamp(entry.created);
                result.add(info);
            }
        }
        return result;
    }

    @Override
    public synchronized PWSBanksList getEnabledBanksList(PWSUserInfo user) throws PWSLoginException,
            PWSMoneyboxDisabledException {
        moneyBox(account(user));
        PWSBanksList banks = new PWSBanksList();
        banks.setBanks(new ArrayList<PWSBank>());
        banks.setOthers(new ArrayList<PWSBank>());
        for (ServerData.Bank bank : data.banks) {
            PWSBank wsBank = new PWSBank();
            wsBank.setCode(bank.code);
            wsBank.setName(bank.name);
            (bank.main ? banks.getBanks() : banks.getOthers()).add(wsBank);
        }
        return banks;
    }

    /**
     * A recharge begins as NEW; it is committed when the bank's money comes (commitRecharge).
     */
    @Override
    public synchronized PWSMBRecharge beginRechargeMB(int amount, PWSUserInfo user, String bankCode)
            throws PWSLoginException, PWSMoneyboxDisabledException, PWSIncorrectRechargeValueException,
            PWSBankScannerInternalException {
        Account account = account(user);
        ServerData.MoneyBox moneyBox = moneyBox(account);
        int maximum = moneyBox.limit - account.moneyBoxBalance;
        if (amount < data.minimalRechargeAmount || amount > maximum) {
            throw withCauses(new PWSIncorrectRechargeValueException(String.format(POLISH,
                    "Kwota doładowania musi wynosić od %.2f zł do %.2f zł.", data.minimalRechargeAmount / 100.0,
                    Math.max(maximum, 0) / 100.0)), "INCORRECT_RECHARGE_VALUE");
        }
        if (bank(bankCode) == null) {
            throw withCauses(new PWSBankScannerInternalException("Nieznany bank"), "BANK_NOT_EXISTS");
        }
        MoneyBoxEntry entry = new MoneyBoxEntry(nextMoneyBoxEntryId++, EMBTransactionType.RECHARGE,
                EMBTransactionState.NEW, amount, new Date());
        entry.bankCode = bankCode;
        account.moneyBoxHistory.add(entry);
        PWSMBRecharge recharge = new PWSMBRecharge();
        recharge.setTransactionId(entry.identity);
        recharge.setAmount(amount);
        recharge.setBankCode(bankCode);
        return recharge;
    }

    /**
     * The user's money-box balance, in grosze.
     */
    public synchronized int getMoneyBoxBalance(String login) {
        return accounts.get(login).moneyBoxBalance;
    }

    // --- the server's own rules

    private Account account(PWSUserInfo user) throws PWSLoginException {
        Account account = user == null || user.getLogin() == null ? null : accounts.get(user.getLogin());
        if (account == null || (account.user.password != null && !account.user.password.equals(user.getPassword()))) {
            throw withCauses(new PWSLoginException("Niepoprawny login lub hasło"), "BAD_CREDENTIALS");
        }
        return account;
    }

    private static ServerData.MoneyBox moneyBox(Account account) throws PWSMoneyboxDisabledException {
        if (account.user.moneyBox == null) {
            throw withCauses(new PWSMoneyboxDisabledException("Skarbonka nie jest dostępna"), "MONEYBOX_DISABLED");
        }
        return account.user.moneyBox;
    }

    private Reservation reservation(Account account, PWSTiReservationId reservationId) throws PWSTiReservationException {
        return reservation(account, reservationId == null || reservationId.getId() == null ? -1 : reservationId.getId());
    }

    private Reservation reservation(Account account, long reservationId) throws PWSTiReservationException {
        Reservation reservation = reservations.get(reservationId);
        if (reservation == null || !reservation.login.equals(account.user.login)) {
            throw withCauses(new PWSTiReservationException("Rezerwacja nie istnieje"), "RESERVATION_NOT_EXISTS");
        }
        return reservation;
    }

    /**
     * A reservation that still waits for its payment.
     */
    private Reservation openReservation(Account account, PWSTiReservationId reservationId)
            throws PWSTiReservationException {
        Reservation reservation = reservation(account, reservationId);
        if (reservation.rollbackDate != null) {
            throw withCauses(new PWSTiReservationException("Rezerwacja anulowana"), "RESERVATION_ROLLED_BACK");
        }
        if (reservation.commitDate != null) {
            throw withCauses(new PWSTiReservationException("Rezerwacja zatwierdzona"), "RESERVATION_COMMITED");
        }
        if (reservation.paymentDate != null) {
            throw withCauses(new PWSTiReservationException("Rezerwacja opłacona"), "RESERVATION_PAIED");
        }
        return reservation;
    }

    private Ticket ticket(Account account, long ticketId) {
        for (Reservation reservation : reservations.values()) {
            if (reservation.login.equals(account.user.login)) {
                for (Ticket ticket : reservation.tickets) {
                    if (ticket.id == ticketId) {
                        return ticket;
                    }
                }
            }
        }
        return null;
    }

    private Place place(Account account, long placeId) {
        for (Reservation reservation : reservations.values()) {
            if (reservation.login.equals(account.user.login)) {
                for (Ticket ticket : reservation.tickets) {
                    for (Place place : ticket.places) {
                        if (place.id == placeId) {
                            return place;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The checksums are the app's own (AndroidTicketChecksumCalculator) over what the app is
     * sent, so that an unchanged reservation or ticket is not downloaded again.
     */
    private PWSTiReservationDataToCompare dataToCompare(Reservation reservation) {
        PWSTiReservation wsReservation = toWsReservation(reservation, true);
        List<PWSTiTicketDataToCompare> ticketsData = new ArrayList<PWSTiTicketDataToCompare>();
        for (PWSTiSimpleTicketInfo ticketInfo : wsReservation.getTicketsInfo()) {
            PWSTiTicketDataToCompare ticketData = new PWSTiTicketDataToCompare();
            ticketData.setTicketId(ticketInfo.getTicketId());
            ticketData.setChecksum(checksumCalculator.checksum(new SimpleTicketWrapper(ticketInfo)));
            ticketsData.add(ticketData);
        }
        PWSTiReservationDataToCompare data = new PWSTiReservationDataToCompare();
        data.setReservationId(reservation.id);
        data.setChecksum(checksumCalculator.checksum(new ReservationWrapper(wsReservation)));
        data.setTicketsDataToCompare(ticketsData);
        List<PWSTiWatermarkDataToCompare> watermarksData = new ArrayList<PWSTiWatermarkDataToCompare>();
        for (Ticket ticket : reservation.tickets) {
            if (ticket.watermark) {
                watermarksData.add(watermarkDataToCompare(ticket));
            }
        }
        data.setWatermarksDataToCompare(watermarksData);
        return data;
    }

    private PWSTiReservation toWsReservation(Reservation reservation, boolean withTicketsInfo) {
        PWSTiReservation ws = new PWSTiReservation();
        ws.setId(reservation.id);
        ws.setReservationDate(reservation.reservationDate);
        ws.setPaymentTimeout(reservation.paymentTimeout);
        ws.setPaymentDate(reservation.paymentDate);
        ws.setCommitDate(reservation.commitDate);
        ws.setRollbackDate(reservation.rollbackDate);
        ws.setOrderFee(reservation.orderFee);
        ws.setTotalPricePromoValue(reservation.promoValue);
        ws.setInvoiceData(reservation.invoice);
        ws.setCanSendFV(reservation.commitDate != null && reservation.invoiceSendingDate == null);
        ws.setCanSendFVDuplicate(reservation.invoiceSendingDate != null);
        ws.setInvoiceSendingDate(reservation.invoiceSendingDate);
        if (withTicketsInfo) {
            List<PWSTiSimpleTicketInfo> infos = new ArrayList<PWSTiSimpleTicketInfo>();
            for (Ticket ticket : reservation.tickets) {
                PWSTiSimpleTicketInfo info = new PWSTiSimpleTicketInfo();
                info.setTicketId(ticket.id);
                info.setTicketLoginCode(ticket.loginCode);
                info.setConnectionDate(ticket.connectionDate);
                List<PWSTiSimplePlaceInfo> places = new ArrayList<PWSTiSimplePlaceInfo>();
                for (Place place : ticket.places) {
                    PWSTiSimplePlaceInfo placeInfo = new PWSTiSimplePlaceInfo();
                    placeInfo.setCancelTimestamp(place.cancelDate);
                    places.add(placeInfo);
                }
                info.setPlaces(places);
                infos.add(info);
            }
            ws.setTicketsInfo(infos);
        }
        return ws;
    }

    private static PWSTiTicket toWsTicket(Ticket ticket) {
        PWSTiTicket ws = new PWSTiTicket();
        ws.setTicketId(ticket.id);
        ws.setTicketLoginCode(ticket.loginCode);
        ws.setConnectionDate(ticket.connectionDate);
        ws.setGoDate(ticket.goDate);
        ws.setShouldHaveWatermark(ticket.watermark);
        ws.setTariff(ticket.tariff);
        ws.setHolder(ticket.holder);
        ws.setConnection(ticket.connection);
        ws.setSubStickSellingDataList(ticket.rides);
        List<PWSTiPlace> places = new ArrayList<PWSTiPlace>();
        for (Place place : ticket.places) {
            PWSTiPlace wsPlace = new PWSTiPlace();
            wsPlace.setId(place.id);
            wsPlace.setPrice(place.price);
            wsPlace.setCancelDate(place.cancelDate);
            places.add(wsPlace);
        }
        ws.setPlaces(places);
        return ws;
    }

    private static PWSTiSendNormalTicketData sendData(Ticket ticket) {
        PWSTiSendNormalTicketData sendData = new PWSTiSendNormalTicketData();
        sendData.setTicketLoginCode(ticket.loginCode);
        sendData.setTicketData(TicketWatermarks.conductorData(ticket));
        return sendData;
    }

    /**
     * The rides of a run between two of its stops, and the run's line.
     */
    private Ride ride(Long sourceStopTimeId, Long targetStopTimeId) {
        for (ServerData.Line line : data.lines) {
            for (ServerData.Run run : line.runs) {
                int source = -1;
                for (int i = 0; i < run.stopTimes.size(); i++) {
                    long id = run.stopTimes.get(i).id;
                    if (sourceStopTimeId != null && id == sourceStopTimeId) {
                        source = i;
                    } else if (targetStopTimeId != null && id == targetStopTimeId && source >= 0) {
                        return new Ride(line, run.stopTimes.subList(source, i + 1));
                    }
                }
            }
        }
        return null;
    }

    private PWSOsmStickRoute rideStick(Ride ride, int resultIndex) {
        List<PWSOsmRoutePoint> points = new ArrayList<PWSOsmRoutePoint>();
        List<double[]> geometry = new ArrayList<double[]>();
        for (ServerData.StopTime stopTime : ride.stopTimes) {
            ServerData.Stop stop = stop(stopTime.stopId);
            PWSOsmRoutePoint point = new PWSOsmRoutePoint();
            point.setCaption(stop.name);
            point.setTime(timeOfDay(stopTime.departure));
            point.setArrivalTime(timeOfDay(stopTime.arrival));
            point.setCityId(stop.cityId);
            point.setStopInTimeId(stopTime.id);
            point.setLatitude(stop.latitude);
            point.setLongitude(stop.longitude);
            point.setPointType("STOP");
            point.setResultIndex(resultIndex);
            points.add(point);
            geometry.add(new double[] { stop.latitude, stop.longitude });
        }
        PWSOsmStickRoute stick = new PWSOsmStickRoute();
        stick.setTransportType(ride.line.transportType);
        stick.setShortName(ride.line.name);
        ServerData.Carrier carrier = carrier(ride.line.carrierId);
        stick.setCarrName(carrier == null ? null : carrier.name);
        stick.setSourceCaption(points.get(0).getCaption());
        stick.setTargetCaption(points.get(points.size() - 1).getCaption());
        stick.setResultIndex(resultIndex);
        stick.setGeometry(encodePolyline(geometry));
        stick.setPoints(points);
        return stick;
    }

    /**
     * A walk from where one ride ends to where the next begins, between their times.
     */
    private static PWSOsmStickRoute walkStick(PWSOsmRoutePoint from, PWSOsmRoutePoint to) {
        PWSOsmRoutePoint begin = copyPlace(from);
        begin.setTime(from.getArrivalTime());
        PWSOsmRoutePoint end = copyPlace(to);
        end.setArrivalTime(to.getTime());
        List<double[]> geometry = new ArrayList<double[]>();
        geometry.add(new double[] { begin.getLatitude(), begin.getLongitude() });
        geometry.add(new double[] { end.getLatitude(), end.getLongitude() });
        PWSOsmStickRoute walk = new PWSOsmStickRoute();
        walk.setTransportType(ETransportType.FOOT);
        walk.setSourceCaption(begin.getCaption());
        walk.setTargetCaption(end.getCaption());
        walk.setResultIndex(-1);
        walk.setGeometry(encodePolyline(geometry));
        List<PWSOsmRoutePoint> points = new ArrayList<PWSOsmRoutePoint>();
        points.add(begin);
        points.add(end);
        walk.setPoints(points);
        return walk;
    }

    private static PWSOsmRoutePoint copyPlace(PWSOsmRoutePoint point) {
        PWSOsmRoutePoint copy = new PWSOsmRoutePoint();
        copy.setCaption(point.getCaption());
        copy.setCityId(point.getCityId());
        copy.setLatitude(point.getLatitude());
        copy.setLongitude(point.getLongitude());
        copy.setPointType(point.getPointType());
        copy.setResultIndex(-1);
        return copy;
    }

    private static boolean sameStop(PWSOsmRoutePoint a, PWSOsmRoutePoint b) {
        return a.getCaption().equals(b.getCaption());
    }

    /**
     * Google's encoded polyline: precision 1e-5, latitude first, each point as the difference to
     * the one before.
     */
    static String encodePolyline(List<double[]> points) {
        StringBuilder encoded = new StringBuilder();
        long previousLatitude = 0;
        long previousLongitude = 0;
        for (double[] point : points) {
            long latitude = Math.round(point[0] * 1e5);
            long longitude = Math.round(point[1] * 1e5);
            encodeValue(latitude - previousLatitude, encoded);
            encodeValue(longitude - previousLongitude, encoded);
            previousLatitude = latitude;
            previousLongitude = longitude;
        }
        return encoded.toString();
    }

    private static void encodeValue(long value, StringBuilder encoded) {
        long rest = value < 0 ? ~(value << 1) : value << 1;
        while (rest >= 0x20) {
            encoded.append((char) ((0x20 | (rest & 0x1f)) + 63));
            rest >>= 5;
        }
        encoded.append((char) (rest + 63));
    }

    private ServerData.Stop stop(long id) {
        for (ServerData.Stop stop : data.stops) {
            if (stop.id == id) {
                return stop;
            }
        }
        throw new IllegalStateException("server-data.json: no stop " + id);
    }

    private ServerData.City city(long id) {
        for (ServerData.City city : data.cities) {
            if (city.id == id) {
                return city;
            }
        }
        throw new IllegalStateException("server-data.json: no city " + id);
    }

    private ServerData.Carrier carrier(long id) {
        for (ServerData.Carrier carrier : data.carriers) {
            if (carrier.id == id) {
                return carrier;
            }
        }
        return null;
    }

    private ServerData.Bank bank(String code) {
        for (ServerData.Bank bank : data.banks) {
            if (bank.code.equals(code)) {
                return bank;
            }
        }
        return null;
    }

    /**
     * A minimal one-page PDF with the ticket's lines (Helvetica, so letters without their
     * diacritics).
     */
    private byte[] ticketPdf(Ticket ticket) {
        List<String> lines = new ArrayList<String>();
        lines.add("Bilet " + ticket.loginCode);
        Ride ride = ride(ticket.fromStopTimeId, ticket.toStopTimeId);
        if (ride != null) {
            lines.add(stop(ride.stopTimes.get(0).stopId).name + " - "
                    + stop(ride.stopTimes.get(ride.stopTimes.size() - 1).stopId).name);
            lines.add("Linia " + ride.line.name);
        }
        lines.add("Odjazd " + new SimpleDateFormat("yyyy-MM-dd HH:mm", POLISH).format(ticket.connectionDate));
        int price = 0;
        int active = 0;
        for (Place place : ticket.places) {
            if (place.cancelDate == null) {
                price += place.price;
                active++;
            }
        }
        lines.add("Miejsc: " + active + ", cena " + String.format(POLISH, "%.2f", price / 100.0) + " zl");
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL");
        for (String line : lines) {
            String ascii = Normalizer.normalize(line.replace('ł', 'l').replace('Ł', 'L'), Normalizer.Form.NFD)
                    .replaceAll("[^\\x20-\\x7e]", "").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            text.append(" (").append(ascii).append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = pdf.toString().getBytes(StandardCharsets.US_ASCII);
        out.write(bytes, 0, bytes.length);
        return out.toByteArray();
    }

    /**
     * The time of day of the first date on the day of the second (default time zone, as the
     * app).
     */
    private static Date onDay(Date time, Date day) {
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTime(time);
        Calendar result = Calendar.getInstance();
        result.setTime(day);
        result.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
        result.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        return result.getTime();
    }

    /**
     * "HH:mm" as that time on 1970-01-01 of the default time zone; null for null.
     */
    static Date timeOfDay(String time) {
        if (time == null) {
            return null;
        }
        String[] parts = time.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(1970, Calendar.JANUARY, 1, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        return calendar.getTime();
    }

    private static Date parseDateTime(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", POLISH).parse(dateTime);
        } catch (ParseException e) {
            throw new IllegalStateException("server-data.json: bad date " + dateTime, e);
        }
    }

    /**
     * Compares version names part by part ("1.10" is after "1.9"); missing parts count as 0.
     */
    static int compareVersions(String a, String b) {
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int numberA = i < partsA.length ? leadingNumber(partsA[i]) : 0;
            int numberB = i < partsB.length ? leadingNumber(partsB[i]) : 0;
            if (numberA != numberB) {
                return numberA < numberB ? -1 : 1;
            }
        }
        return 0;
    }

    private static int leadingNumber(String part) {
        String digits = part.replaceAll("^(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static PWSFaultData faultData(String... causes) {
        PListImpl<PWSEnumParam> list = new PListImpl<PWSEnumParam>();
        for (String cause : causes) {
            PWSEnumParam param = new PWSEnumParam();
            param.setName(cause);
            param.setValue(cause);
            list.add(param);
        }
        PWSFaultData faultData = new PWSFaultData();
        faultData.setCauses(list);
        return faultData;
    }

    /**
     * Sets the causes on an exception whose data is a PWSFaultData.
     */
    private static <E extends Exception> E withCauses(E exception, String... causes) {
        try {
            exception.getClass().getMethod("setData", PWSFaultData.class).invoke(exception, faultData(causes));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return exception;
    }

    private static PWSTiCommitResrvationException commitFault(String message, String... causes) {
        PWSTiCommitResrvationFaultData faultData = new PWSTiCommitResrvationFaultData();
        faultData.setCauseData(faultData(causes));
        PWSTiCommitResrvationException exception = new PWSTiCommitResrvationException(message);
        exception.setData(faultData);
        return exception;
    }

    /**
     * TICKET_NOT_COMMITED for each of the tickets (none for no tickets).
     */
    private static PWSTiSendTicketsException sendFault(String message, List<Ticket> tickets) {
        PListImpl<PWSTiSendTicketFaultData> causes = new PListImpl<PWSTiSendTicketFaultData>();
        for (int i = 0; i < tickets.size(); i++) {
            PWSTiSendTicketFaultData ticketCauses = new PWSTiSendTicketFaultData();
            ticketCauses.setCauses(faultData("TICKET_NOT_COMMITED").getCauses());
            causes.add(ticketCauses);
        }
        PWSTiSendTicketsFaultData faultData = new PWSTiSendTicketsFaultData();
        faultData.setCausesForTickets(causes);
        PWSTiSendTicketsException exception = new PWSTiSendTicketsException(message);
        exception.setData(faultData);
        return exception;
    }


    // --- the purchase: selling data, the order, the payer and the ticket holders (helper
    // purchase-ui)

    @Override
    public synchronized SellingData getSellingData(int resultId, PWSUserInfo user) throws PWSLoginException {
        account(user);
        return new ConnectionSearchService(data).getSellingData(resultId);
    }

    /**
     * One ticket per row, its places priced by the row's tariff (the ride's normal price less the
     * tariff's percent); the order's fee (none when the places cost nothing) and payment timeout
     * come from the data; the payer is kept with the order. The ride must still have the places
     * (ConnectionSearchService.RIDE_PLACES less those reserved and not returned). A promo code of
     * the data takes its percent off the whole price.
     */
    @Override
    public synchronized Long makeOrder(Long[] sourceStopRouteIds, Long[] targetStopRouteIds, Date[] departures,
            Long[] priceIds, Long[] travelGroupIds, Integer[] placeCounts, String promoCode, Payer payer,
            PWSUserInfo user) throws PWSLoginException, PWSTiReservationException, PWSTiPayerException,
            PWSValidationException, PWSTiPromoCodeValidationException {
        Account account = account(user);
        int rows = sourceStopRouteIds == null ? 0 : sourceStopRouteIds.length;
        if (rows == 0 || targetStopRouteIds == null || targetStopRouteIds.length != rows || departures == null
                || departures.length != rows || priceIds == null || priceIds.length != rows || placeCounts == null
                || placeCounts.length != rows) {
            throw withCauses(new PWSValidationException("Puste zamówienie"), "ORDER_EMPTY");
        }
        ServerData.PromoCode promo = null;
        if (!isEmpty(promoCode)) {
            for (ServerData.PromoCode known : data.promoCodes) {
                if (known.code.equalsIgnoreCase(promoCode.trim())) {
                    promo = known;
                }
            }
            if (promo == null) {
                PWSTiPromoCodeValidationFaultData fault = new PWSTiPromoCodeValidationFaultData();
                fault.setErrorMessage("Nieznany kod promocyjny");
                PWSTiPromoCodeValidationException exception = new PWSTiPromoCodeValidationException("Nieznany kod promocyjny");
                exception.setData(fault);
                throw exception;
            }
        }
        Payer orderPayer = payer != null ? payer : toPayer(account.user.payer);
        if (orderPayer == null || isEmpty(orderPayer.getForename()) || isEmpty(orderPayer.getSurname())
                || isEmpty(orderPayer.getEmail())) {
            throw withCauses(new PWSTiPayerException("Brak danych płatnika"), "PAYER_DATA_MISSING");
        }
        ServerData.Person holderPerson = defaultHolder(account);
        if (holderPerson == null || isEmpty(holderPerson.forename) || isEmpty(holderPerson.surname)) {
            throw withCauses(new PWSValidationException("Brak posiadacza biletów"), "HOLDER_MISSING");
        }
        ConnectionSearchService search = new ConnectionSearchService(data);
        Date now = new Date();
        Reservation reservation = new Reservation();
        reservation.id = nextReservationId++;
        reservation.login = account.user.login;
        reservation.reservationDate = now;
        reservation.paymentTimeout = new Date(now.getTime() + data.paymentTimeoutMinutes * 60000L);
        reservation.payer = orderPayer;
        reservation.modified = now;
        for (int i = 0; i < rows; i++) {
            List<Tariff> tariffs = search.getRideTariffs(sourceStopRouteIds[i], targetStopRouteIds[i]);
            if (tariffs == null || departures[i] == null) {
                throw withCauses(new PWSTiReservationException("Nie ma takiego kursu"), "CONNECTION_NOT_EXISTS");
            }
            Tariff tariff = null;
            for (Tariff rideTariff : tariffs) {
                if (rideTariff.getPriceId().equals(priceIds[i])) {
                    tariff = rideTariff;
                }
            }
            int count = placeCounts[i] == null ? 0 : placeCounts[i];
            if (tariff == null || count < 1) {
                throw withCauses(new PWSValidationException("Niepoprawna taryfa lub liczba miejsc"), "TARIFF_NOT_VALID");
            }
            if (reservedPlaces(sourceStopRouteIds[i], targetStopRouteIds[i], departures[i]) + countRow(reservation,
                    sourceStopRouteIds[i], targetStopRouteIds[i], departures[i]) + count > ConnectionSearchService.RIDE_PLACES) {
                throw withCauses(new PWSTiReservationException("Brak wolnych miejsc"), "NO_FREE_PLACES");
            }
            // the discount (a travel group) of the row, sold with its tariff only
            int placePrice = tariff.getPrice();
            if (travelGroupIds != null && i < travelGroupIds.length && travelGroupIds[i] != null) {
                if (travelGroupIds[i] != ConnectionSearchService.FAMILY_CARD
                        || tariff.getPriceId() != ConnectionSearchService.NORMAL_TARIFF) {
                    throw withCauses(new PWSValidationException("Zniżka niedostępna w taryfie"), "DISCOUNT_NOT_VALID");
                }
                placePrice = Math.round(placePrice * (100 - ConnectionSearchService.FAMILY_CARD_PERCENT) / 100f);
            }
            Ticket ticket = new Ticket(reservation);
            ticket.id = nextTicketOrPlaceId++;
            ticket.loginCode = "EP" + ticket.id;
            ticket.fromStopTimeId = sourceStopRouteIds[i];
            ticket.toStopTimeId = targetStopRouteIds[i];
            ticket.connectionDate = departures[i];
            ticket.goDate = departures[i];
            ticket.tariff = tariff;
            ticket.holder = toHolder(holderPerson);
            SubStickSellingData ride = search.getRideSellingData(sourceStopRouteIds[i], targetStopRouteIds[i], departures[i]);
            ticket.rides = new ArrayList<SubStickSellingData>();
            ticket.rides.add(ride);
            ticket.connection = new TiConnection();
            ticket.connection.setFromStop(plainStop(ride.getSourceStop()));
            ticket.connection.setToStop(plainStop(ride.getTargetStop()));
            for (int place = 0; place < count; place++) {
                Place newPlace = new Place(ticket);
                newPlace.id = nextTicketOrPlaceId++;
                newPlace.tariffId = tariff.getPriceId();
                newPlace.price = placePrice;
                ticket.places.add(newPlace);
            }
            reservation.tickets.add(ticket);
        }
        // no fee for an order whose places cost nothing
        reservation.orderFee = reservation.priceToPay() == 0 ? 0 : data.orderFee;
        if (promo != null) {
            reservation.promoValue = Math.round(reservation.priceToPay() * promo.percent / 100f);
        }
        reservations.put(reservation.id, reservation);
        return reservation.id;
    }

    /**
     * The places of the ride reserved and not returned, in reservations not rolled back.
     */
    private int reservedPlaces(long sourceStopTimeId, long targetStopTimeId, Date departure) {
        int count = 0;
        for (Reservation reservation : reservations.values()) {
            if (reservation.rollbackDate == null) {
                count += countRow(reservation, sourceStopTimeId, targetStopTimeId, departure);
            }
        }
        return count;
    }

    private static int countRow(Reservation reservation, long sourceStopTimeId, long targetStopTimeId, Date departure) {
        int count = 0;
        for (Ticket ticket : reservation.tickets) {
            if (ticket.fromStopTimeId == sourceStopTimeId && ticket.toStopTimeId == targetStopTimeId
                    && departure.equals(ticket.connectionDate)) {
                for (Place place : ticket.places) {
                    if (place.cancelDate == null) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * The stop as a plain stop in time (the connection of a ticket has no route ids).
     */
    private static SimpleStopInTime plainStop(SimpleStopInTime stop) {
        SimpleStopInTime plain = new SimpleStopInTime();
        plain.setStopName(stop.getStopName());
        plain.setTime(stop.getTime());
        plain.setArrivalTime(stop.getArrivalTime());
        return plain;
    }

    @Override
    public synchronized Payer getPayer(PWSUserInfo user) throws PWSLoginException {
        return toPayer(account(user).user.payer);
    }

    /**
     * Forename, surname and e-mail are needed.
     */
    @Override
    public synchronized void updatePayerData(Payer payer, PWSUserInfo user) throws PWSLoginException, PWSTiPayerException {
        Account account = account(user);
        if (payer == null || isEmpty(payer.getForename()) || isEmpty(payer.getSurname()) || isEmpty(payer.getEmail())) {
            throw withCauses(new PWSTiPayerException("Niepełne dane płatnika"), "PAYER_DATA_MISSING");
        }
        ServerData.Person person = account.user.payer;
        if (person == null) {
            person = new ServerData.Person();
            person.id = nextPersonId++;
            account.user.payer = person;
        }
        person.forename = payer.getForename();
        person.surname = payer.getSurname();
        person.email = payer.getEmail();
        person.phone = payer.getPhone();
        person.street = payer.getStreet();
        person.buildingNumber = payer.getBuildingNumber();
        person.postalCode = payer.getPostalCode();
        person.cityName = payer.getCityName();
    }

    @Override
    public synchronized PListImpl<Holder> getHolders(PWSUserInfo user) throws PWSLoginException {
        PListImpl<Holder> holders = new PListImpl<Holder>();
        for (ServerData.Person person : account(user).user.holders) {
            holders.add(toHolder(person));
        }
        return holders;
    }

    @Override
    public synchronized Long createHolder(Holder holder, PWSUserInfo user)
            throws PWSLoginException, PWSTiHolderModificationException {
        Account account = account(user);
        checkHolder(holder);
        ServerData.Person person = new ServerData.Person();
        person.id = nextPersonId++;
        copyHolder(holder, person);
        account.user.holders.add(person);
        if (holder.getIsDeafult() || defaultHolder(account) == null) {
            makeDefault(account, person);
        }
        return person.id;
    }

    @Override
    public synchronized void changeHolder(Holder holder, PWSUserInfo user)
            throws PWSLoginException, PWSTiHolderModificationException {
        Account account = account(user);
        checkHolder(holder);
        ServerData.Person person = holder(account, holder.getId());
        copyHolder(holder, person);
        if (holder.getIsDeafult()) {
            makeDefault(account, person);
        }
    }

    @Override
    public synchronized void removeHolders(Long[] holderIds, PWSUserInfo user)
            throws PWSLoginException, PWSTiHolderModificationException {
        Account account = account(user);
        List<ServerData.Person> removed = new ArrayList<ServerData.Person>();
        for (Long holderId : holderIds == null ? new Long[0] : holderIds) {
            removed.add(holder(account, holderId));
        }
        account.user.holders.removeAll(removed);
    }

    @Override
    public synchronized void setDefaultHolder(long holderId, PWSUserInfo user)
            throws PWSLoginException, PWSTiHolderModificationException {
        Account account = account(user);
        makeDefault(account, holder(account, holderId));
    }

    private static ServerData.Person holder(Account account, Long holderId) throws PWSTiHolderModificationException {
        for (ServerData.Person person : account.user.holders) {
            if (holderId != null && person.id == holderId) {
                return person;
            }
        }
        throw withCauses(new PWSTiHolderModificationException("Nie ma takiego posiadacza"), "HOLDER_NOT_EXISTS");
    }

    private static ServerData.Person defaultHolder(Account account) {
        for (ServerData.Person person : account.user.holders) {
            if (person.defaultHolder) {
                return person;
            }
        }
        return null;
    }

    private static void makeDefault(Account account, ServerData.Person holder) {
        for (ServerData.Person person : account.user.holders) {
            person.defaultHolder = person == holder;
        }
    }

    /**
     * Forename, surname and a contact phone are needed; a document other than NAME needs its
     * number.
     */
    private static void checkHolder(Holder holder) throws PWSTiHolderModificationException {
        if (holder == null || isEmpty(holder.getForename()) || isEmpty(holder.getSurname())
                || isEmpty(holder.getContactPhone())) {
            throw withCauses(new PWSTiHolderModificationException("Niepełne dane posiadacza"), "HOLDER_DATA_MISSING");
        }
        if (holder.getDocType() != null && holder.getDocType() != EPTiDocType.NAME
                && isEmpty(holder.getIdentifyingDocValue())) {
            throw withCauses(new PWSTiHolderModificationException("Brak numeru dokumentu"), "HOLDER_DOCUMENT_MISSING");
        }
    }

    private static void copyHolder(Holder holder, ServerData.Person person) {
        person.forename = holder.getForename();
        person.surname = holder.getSurname();
        person.email = holder.getEmail();
        person.phone = holder.getContactPhone();
        person.docType = holder.getDocType() == null ? null : holder.getDocType().name();
        person.documentNumber = holder.getIdentifyingDocValue();
    }

    /**
     * A person without a document goes by name (EPTiDocType.NAME).
     */
    private static Holder toHolder(ServerData.Person person) {
        Holder holder = new Holder();
        holder.setId(person.id);
        holder.setIsDeafult(person.defaultHolder);
        holder.setForename(person.forename);
        holder.setSurname(person.surname);
        holder.setEmail(person.email);
        holder.setPhone(person.phone);
        holder.setContactPhone(person.phone);
        holder.setStreet(person.street);
        holder.setBuildingNumber(person.buildingNumber);
        holder.setPostalCode(person.postalCode);
        holder.setDocType(person.docType == null ? EPTiDocType.NAME : EPTiDocType.valueOf(person.docType));
        holder.setIdentifyingDocValue(person.documentNumber);
        return holder;
    }

    private static Payer toPayer(ServerData.Person person) {
        if (person == null) {
            return null;
        }
        Payer payer = new Payer();
        payer.setId(person.id);
        payer.setForename(person.forename);
        payer.setSurname(person.surname);
        payer.setEmail(person.email);
        payer.setPhone(person.phone);
        payer.setStreet(person.street);
        payer.setBuildingNumber(person.buildingNumber);
        payer.setPostalCode(person.postalCode);
        payer.setCityName(person.cityName);
        return payer;
    }

    // --- the payment gateway's replacement (Przelewy24, see ReplacementServer's gateway pages)

    /**
     * The gateway's data of the payment with the session id (the token registerPayment gave, or the
     * transaction id of a money-box recharge), as a query string: session_id, order_id, amount,
     * currency, and status "ok" when the reservation is paid (only markReservationPaid pays it) or
     * the recharge committed (only commitRecharge commits it), otherwise "err104" (the payment
     * waits for its confirmation). Null for an unknown session.
     */
    public synchronized String gatewayPaymentData(String sessionId) {
        for (Reservation reservation : reservations.values()) {
            if (sessionId != null && sessionId.equals(reservation.paymentSessionId)) {
                return gatewayData(sessionId, reservation.id, reservation.priceToPay(), reservation.paymentDate != null);
            }
        }
        for (Account account : accounts.values()) {
            for (MoneyBoxEntry entry : account.moneyBoxHistory) {
                if (entry.type == EMBTransactionType.RECHARGE && String.valueOf(entry.identity).equals(sessionId)) {
                    return gatewayData(sessionId, entry.identity, entry.amount, entry.state == EMBTransactionState.COMMITED);
                }
            }
        }
        return null;
    }

    private static String gatewayData(String sessionId, long orderId, int amount, boolean paid) {
        return "session_id=" + sessionId + "&order_id=" + orderId + "&amount=" + amount + "&currency=PLN&status="
                + (paid ? "ok" : "err104");
    }

    // --- the server's state

    private static class Account {
        final ServerData.User user;
        String pushToken;
        int moneyBoxBalance;
        final List<MoneyBoxEntry> moneyBoxHistory = new ArrayList<MoneyBoxEntry>();
        final List<PWSObjectTraceParams> traces = new ArrayList<PWSObjectTraceParams>();

        Account(ServerData.User user) {
            this.user = user;
        }
    }

    private static class MoneyBoxEntry {
        final long identity;
        final EMBTransactionType type;
        EMBTransactionState state;
        final int amount;
        final Date created;
        /**
         * When the state changed last; the history is read by it.
         */
        Date changed;
        String bankCode;

        MoneyBoxEntry(long identity, EMBTransactionType type, EMBTransactionState state, int amount, Date created) {
            this.identity = identity;
            this.type = type;
            this.state = state;
            this.amount = amount;
            this.created = created;
            this.changed = created;
        }

        void changeState(EMBTransactionState newState) {
            state = newState;
            changed = new Date();
        }
    }

    private static class Ride {
        final ServerData.Line line;
        final List<ServerData.StopTime> stopTimes;

        Ride(ServerData.Line line, List<ServerData.StopTime> stopTimes) {
            this.line = line;
            this.stopTimes = stopTimes;
        }
    }

    /**
     * A reservation of a user: the tickets of one order.
     */
    static class Reservation {
        long id;
        String login;
        Date reservationDate;
        Date paymentTimeout;
        Date paymentDate;
        Date commitDate;
        Date rollbackDate;
        /**
         * When anything of the reservation changed last; the ticket sync reads by it.
         */
        Date modified;
        /**
         * In grosze.
         */
        int orderFee;
        /**
         * The promotion off the total price, in grosze; null without a promo code.
         */
        Integer promoValue;
        PWSCompanyData invoice;
        /**
         * The payer of the order: the one given with it, or the account's.
         */
        Payer payer;
        Date invoiceSendingDate;
        final List<String> invoiceSentTo = new ArrayList<String>();
        String paymentForm;
        String paymentSessionId;
        final List<Ticket> tickets = new ArrayList<Ticket>();

        /**
         * The places not returned, the fee, less the promotion; in grosze.
         */
        int priceToPay() {
            int price = orderFee - (promoValue == null ? 0 : promoValue);
            for (Ticket ticket : tickets) {
                for (Place place : ticket.places) {
                    if (place.cancelDate == null) {
                        price += place.price;
                    }
                }
            }
            return Math.max(price, 0);
        }
    }

    /**
     * A ticket for the ride of one run from one of its stops to another.
     */
    static class Ticket {
        final Reservation reservation;
        long id;
        String loginCode;
        long fromStopTimeId;
        long toStopTimeId;
        /**
         * The departure from the ticket's first stop.
         */
        Date connectionDate;
        /**
         * The departure of the run from its first stop.
         */
        Date goDate;
        boolean watermark;
        final List<Place> places = new ArrayList<Place>();
        final List<String> sentTo = new ArrayList<String>();
        /**
         * As the app gets them: the tariff, the holder (when the order was made) and the ride.
         */
        Tariff tariff;
        Holder holder;
        TiConnection connection;
        List<SubStickSellingData> rides;
        /**
         * The watermark (when watermark is set): its id and key, the date its key may be given
         * and the date it goes by SMS instead (from then on it is not given online).
         */
        long watermarkId;
        String watermarkKey;
        Date watermarkRevealDate;
        Date watermarkCriticalSmsDate;

        Ticket(Reservation reservation) {
            this.reservation = reservation;
        }
    }

    static class Place {
        final Ticket ticket;
        long id;
        long tariffId;
        /**
         * In grosze.
         */
        int price;
        Date cancelDate;
        String refundAccount;

        Place(Ticket ticket) {
            this.ticket = ticket;
        }
    }
}
