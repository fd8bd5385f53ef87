package com.sylelix.epodroznik.android.webservice;

import com.sylelix.common.util.geo.NRouteGeometryDecoder;
import com.sylelix.epodroznik.android.datamodel.EPTiPaymentForm;
import com.sylelix.epodroznik.android.datamodel.EPTiSendingType;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.EInvoiceAction;
import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.datamodel.NormalTicketData;
import com.sylelix.epodroznik.android.datamodel.Place;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.datamodel.TicketReservation;
import com.sylelix.epodroznik.android.datamodel.UserInfo;
import com.sylelix.epodroznik.android.datamodel.moneybox.BanksData;
import com.sylelix.epodroznik.android.datamodel.moneybox.EMTransactionStatus;
import com.sylelix.epodroznik.android.datamodel.moneybox.EMTransactionType;
import com.sylelix.epodroznik.android.datamodel.moneybox.MAccount;
import com.sylelix.epodroznik.android.datamodel.moneybox.MBank;
import com.sylelix.epodroznik.android.datamodel.moneybox.MRechargeData;
import com.sylelix.epodroznik.android.datamodel.moneybox.MRechargeDetails;
import com.sylelix.epodroznik.android.datamodel.moneybox.MTransaction;
import com.sylelix.epodroznik.android.datamodel.suggestions.City;
import com.sylelix.epodroznik.android.datamodel.suggestions.ESugesstionType;
import com.sylelix.epodroznik.android.payment.EPaymentMethodType;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSBank;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSBanksList;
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
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiDetailedReservation;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiPlace;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservation;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiSendNormalTicketData;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiTicket;
import com.sylelix.epodroznik.navigation.datamodel.ERoutePointType;
import com.sylelix.epodroznik.navigation.datamodel.PConnectionRoute;
import com.sylelix.epodroznik.navigation.datamodel.PRouteLocation;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between the app's data model and the data of the web service. No method throws a
 * checked exception, and a null argument gives null.
 */
public class DataModelConverter {

    public static PWSUserInfo convertUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        PWSUserInfo wsUser = new PWSUserInfo();
        wsUser.setLogin(userInfo.getName());
        wsUser.setPassword(userInfo.getPassword());
        return wsUser;
    }

    public static PWSEnumParam convertPaymentForm(EPaymentMethodType paymentMethod) {
        return paymentMethod == null ? null : enumParam(paymentMethod.name());
    }

    public static PWSEnumParam convertPaymentForm(EPTiPaymentForm paymentForm) {
        return paymentForm == null ? null : enumParam(paymentForm.name());
    }

    public static PWSEnumParam convertSendingType(EPTiSendingType sendingType) {
        return sendingType == null ? null : enumParam(sendingType.name());
    }

    /**
     * The constant goes in both name and value, as the server does with its own.
     */
    private static PWSEnumParam enumParam(String constant) {
        PWSEnumParam param = new PWSEnumParam();
        param.setName(constant);
        param.setValue(constant);
        return param;
    }

    /**
     * The payer as updatePayerData takes it: the service takes the app's own Payer.
     */
    public static Payer convertPayer(Payer payer) {
        return payer;
    }

    /**
     * The holder as changeHolder takes it: the service takes the app's own Holder.
     */
    public static Holder convertHolder(Holder holder) {
        return holder;
    }

    public static PWSCompanyData convertInvoiceData(Invoice invoice) {
        if (invoice == null) {
            return null;
        }
        PWSCompanyData companyData = new PWSCompanyData();
        companyData.setName(invoice.getName());
        companyData.setNip(invoice.getNip());
        companyData.setAddressStreet(invoice.getAddressStreet());
        companyData.setBuildingNumber(invoice.getBuildingNumber());
        companyData.setPostalCode(invoice.getPostalCode());
        companyData.setCityName(invoice.getCityName());
        companyData.setEmail(invoice.getEmail());
        return companyData;
    }

    private static Invoice convertCompanyData(PWSCompanyData companyData) {
        if (companyData == null) {
            return null;
        }
        Invoice invoice = new Invoice();
        invoice.setName(companyData.getName());
        invoice.setNip(companyData.getNip());
        invoice.setAddressStreet(companyData.getAddressStreet());
        invoice.setBuildingNumber(companyData.getBuildingNumber());
        invoice.setPostalCode(companyData.getPostalCode());
        invoice.setCityName(companyData.getCityName());
        invoice.setEmail(companyData.getEmail());
        return invoice;
    }

    public static TicketDetailedReservation convertTicketDetailedReservation(PWSTiDetailedReservation wsReservation) {
        if (wsReservation == null) {
            return null;
        }
        TicketDetailedReservation reservation = new TicketDetailedReservation();
        reservation.setReservation(convertTicketReservation(wsReservation.getReservation()));
        List<Ticket> tickets = new ArrayList<Ticket>();
        if (wsReservation.getTickets() != null) {
            for (PWSTiTicket wsTicket : wsReservation.getTickets()) {
                tickets.add(convertTicket(wsTicket));
            }
        }
        reservation.setTickets(tickets);
        reservation.setPayer(wsReservation.getPayer());
        return reservation;
    }

    public static TicketReservation convertTicketReservation(PWSTiReservation wsReservation) {
        if (wsReservation == null) {
            return null;
        }
        TicketReservation reservation = new TicketReservation();
        if (wsReservation.getId() != null) {
            reservation.setId(wsReservation.getId());
        }
        reservation.setReservationDate(wsReservation.getReservationDate());
        reservation.setPaymentTimeout(wsReservation.getPaymentTimeout());
        reservation.setPaymentDate(wsReservation.getPaymentDate());
        reservation.setCommitDate(wsReservation.getCommitDate());
        reservation.setRollbackDate(wsReservation.getRollbackDate());
        reservation.setOrderFee(wsReservation.getOrderFee());
        reservation.setTotalPricePromoValue(wsReservation.getTotalPricePromoValue());
        reservation.setInvoiceData(convertCompanyData(wsReservation.getInvoiceData()));
        reservation.setCanSendFV(Boolean.TRUE.equals(wsReservation.getCanSendFV()));
        reservation.setCanSendFVDuplicate(Boolean.TRUE.equals(wsReservation.getCanSendFVDuplicate()));
        // the invoice link of the tickets screen: issue the invoice, or send it again
        if (reservation.getCanSendFV()) {
            reservation.getInvoiceActions().add(EInvoiceAction.ISSUE);
        }
        if (reservation.getCanSendFVDuplicate()) {
            reservation.getInvoiceActions().add(EInvoiceAction.SEND_DUPLICATE);
        }
        reservation.setInvoiceSendingDate(wsReservation.getInvoiceSendingDate());
        return reservation;
    }

    private static Ticket convertTicket(PWSTiTicket wsTicket) {
        Ticket ticket = new Ticket();
        ticket.setTicketId(wsTicket.getTicketId());
        ticket.setTicketLoginCode(wsTicket.getTicketLoginCode());
        ticket.setConnectionDate(wsTicket.getConnectionDate());
        ticket.setGoDate(wsTicket.getGoDate());
        ticket.setShouldHaveWatermark(Boolean.TRUE.equals(wsTicket.getShouldHaveWatermark()));
        ticket.setTariff(wsTicket.getTariff());
        ticket.setHolder(wsTicket.getHolder());
        ticket.setConnection(wsTicket.getConnection());
        ticket.setSubStickSellingDataList(wsTicket.getSubStickSellingDataList());
        List<Place> places = new ArrayList<Place>();
        if (wsTicket.getPlaces() != null) {
            for (PWSTiPlace wsPlace : wsTicket.getPlaces()) {
                Place place = new Place();
                place.setId(wsPlace.getId());
                place.setPrice(wsPlace.getPrice());
                place.setCancelDate(wsPlace.getCancelDate());
                places.add(place);
            }
        }
        ticket.setPlaces(places);
        return ticket;
    }

    public static NormalTicketData convertTicketData(PWSTiSendNormalTicketData wsTicketData) {
        if (wsTicketData == null) {
            return null;
        }
        NormalTicketData ticketData = wsTicketData.getTicketData() != null ? wsTicketData.getTicketData()
                : new NormalTicketData();
        ticketData.setTicketLoginCode(wsTicketData.getTicketLoginCode());
        return ticketData;
    }

    public static MAccount convertMoneyBoxAccount(PWSMBStatus status) {
        if (status == null) {
            return null;
        }
        MAccount account = new MAccount();
        account.setBalance(status.getBalance());
        account.setLimit(status.getLimit());
        return account;
    }

    public static MTransaction convertMoneyBoxTransaction(PWSHIstoryMBInfo info) {
        if (info == null) {
            return null;
        }
        MTransaction transaction = new MTransaction();
        transaction.setIdentity(info.getIdentity());
        transaction.setAmount(info.getAmount());
        transaction.setCreationTimestamp(info.getCreationTimestamp());
        if (info.getType() != null) {
            transaction.setType(EMTransactionType.valueOf(info.getType().name()));
        }
        if (info.getState() != null) {
            transaction.setStatus(EMTransactionStatus.valueOf(info.getState().name()));
        }
        return transaction;
    }

    public static BanksData convertBanksList(PWSBanksList wsBanks) {
        if (wsBanks == null) {
            return null;
        }
        BanksData banksData = new BanksData();
        banksData.setBanksList(convertBanks(wsBanks.getBanks()));
        banksData.setOthersList(convertBanks(wsBanks.getOthers()));
        return banksData;
    }

    private static List<MBank> convertBanks(List<PWSBank> wsBanks) {
        List<MBank> banks = new ArrayList<MBank>();
        if (wsBanks != null) {
            for (PWSBank wsBank : wsBanks) {
                MBank bank = new MBank();
                bank.setCode(wsBank.getCode());
                bank.setName(wsBank.getName());
                banks.add(bank);
            }
        }
        return banks;
    }

    public static MRechargeData convertRechargeData(PWSMBRecharge wsRecharge) {
        if (wsRecharge == null) {
            return null;
        }
        MRechargeDetails details = new MRechargeDetails();
        details.setAmount(wsRecharge.getAmount());
        details.setBankCode(wsRecharge.getBankCode());
        MRechargeData rechargeData = new MRechargeData();
        rechargeData.setTransactionId(wsRecharge.getTransactionId());
        rechargeData.setDetails(details);
        return rechargeData;
    }

    public static City convertCity(PWSFullyQualifiedCityExt wsCity) {
        if (wsCity == null || wsCity.getFqc() == null) {
            return null;
        }
        PWSFullyQualifiedCity fqc = wsCity.getFqc();
        City city = new City();
        city.setId(fqc.getId());
        city.setCityId(fqc.getId());
        city.setName(fqc.getName());
        city.setProvince(fqc.getProvinceName());
        city.setDisctrict(fqc.getDistrictName());
        city.setCommune(fqc.getCommuneName());
        city.setType(wsCity.isVeryBigCity() ? ESugesstionType.VERY_BIG_CITY
                : wsCity.isBigCity() ? ESugesstionType.BIG_CITY : ESugesstionType.CITY);
        return city;
    }

    /**
     * The route of the navigation. Group points (e.g. cities) come before the first stop they
     * hold in the stick's points with groups.
     */
    public static PConnectionRoute convertOsmConnectionRoute(PWSOsmConnectionRoute wsRoute) {
        if (wsRoute == null) {
            return null;
        }
        PConnectionRoute route = new PConnectionRoute();
        route.setRelationCaption(wsRoute.getRelationCaption());
        List<PStickRoute> sticks = new ArrayList<PStickRoute>();
        if (wsRoute.getSticks() != null) {
            for (PWSOsmStickRoute wsStick : wsRoute.getSticks()) {
                sticks.add(convertStickRoute(wsStick));
            }
        }
        route.setSticks(sticks);
        return route;
    }

    private static PStickRoute convertStickRoute(PWSOsmStickRoute wsStick) {
        PStickRoute stick = new PStickRoute();
        stick.setTransportType(wsStick.getTransportType());
        stick.setShortName(wsStick.getShortName());
        stick.setCarrName(wsStick.getCarrName());
        stick.setSourceCaption(wsStick.getSourceCaption());
        stick.setTargetCaption(wsStick.getTargetCaption());
        stick.setStickIndex(wsStick.getResultIndex());
        if (wsStick.getGeometry() != null) {
            List<PRouteLocation> geometry = new ArrayList<PRouteLocation>();
            for (Double[] latLng : NRouteGeometryDecoder.decodePolyline(wsStick.getGeometry())) {
                geometry.add(new PRouteLocation(latLng[0], latLng[1]));
            }
            stick.setGeometry(geometry);
        }
        List<PRoutePoint> points = new ArrayList<PRoutePoint>();
        if (wsStick.getPoints() != null) {
            for (PWSOsmRoutePoint wsPoint : wsStick.getPoints()) {
                points.add(convertRoutePoint(wsPoint));
            }
        }
        stick.setRegularPoints(points);
        if (wsStick.getGroupPoints() != null) {
            List<PRoutePoint> pointsWithGroups = new ArrayList<PRoutePoint>(points);
            for (PWSOsmRoutePoint wsGroup : wsStick.getGroupPoints()) {
                PRoutePoint group = convertRoutePoint(wsGroup);
                List<PRoutePoint> children = new ArrayList<PRoutePoint>();
                if (wsGroup.getChildIndexes() != null) {
                    for (Integer index : wsGroup.getChildIndexes()) {
                        children.add(points.get(index));
                    }
                }
                group.setChildren(children);
                int position = children.isEmpty() ? pointsWithGroups.size() : pointsWithGroups.indexOf(children.get(0));
                pointsWithGroups.add(position, group);
            }
            stick.setPointsWithGroups(pointsWithGroups);
        }
        return stick;
    }

    private static PRoutePoint convertRoutePoint(PWSOsmRoutePoint wsPoint) {
        PRoutePoint point = new PRoutePoint();
        point.setCaption(wsPoint.getCaption());
        point.setTime(wsPoint.getTime());
        point.setArrivalTime(wsPoint.getArrivalTime());
        point.setCityId(wsPoint.getCityId());
        point.setStopInTimeId(wsPoint.getStopInTimeId());
        if (wsPoint.getLatitude() != null && wsPoint.getLongitude() != null) {
            point.setLocation(new PRouteLocation(wsPoint.getLatitude(), wsPoint.getLongitude()));
        }
        if (wsPoint.getPointType() != null) {
            point.setPointType(ERoutePointType.valueOf(wsPoint.getPointType()));
        }
        point.setResultIndex(wsPoint.getResultIndex());
        return point;
    }

    /**
     * Cleans a text made from parts that may be missing: drops the word "null" and the spaces
     * and separators left at its ends. Gives "" when nothing is left, null for null.
     */
    public static String replaceJunkString(String text) {
        if (text == null) {
            return null;
        }
        String cleaned = text.replaceAll("\\bnull\\b", "").replaceAll("\\s+", " ");
        return cleaned.replaceAll("^[\\s/,;-]+|[\\s/,;-]+$", "");
    }
}
