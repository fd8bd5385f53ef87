/*
 * Part of the replacement of the app's server, which cannot be had here (a stand-in for the tests and the
 * start example; see ReplacementServer).
 */
package com.sylelix.epodroznik.stubs.server;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The replacement server's data, as read from server-data.json (next to this class on the class
 * path): places, the timetable with its prices, the users with their money boxes, the banks.
 * Each load gives a fresh copy, so that a server's changes stay with that server.
 */
public class ServerData {

    public static final String RESOURCE = "server-data.json";

    /**
     * The app's UXCam key; null leaves UXCam off.
     */
    public String uxCamKey;
    /**
     * Client versions below this one are not supported any more.
     */
    public String minimalVersionName;
    /**
     * Client versions below this one must be updated for critical actions.
     */
    public String currentVersionName;
    /**
     * The fee of an order, in grosze.
     */
    public int orderFee;
    /**
     * Time to pay for a reservation.
     */
    public int paymentTimeoutMinutes;
    /**
     * The smallest money-box recharge, in grosze.
     */
    public int minimalRechargeAmount;
    /**
     * The money-box limit of a new account, in grosze.
     */
    public int newAccountMoneyBoxLimit;

    public List<City> cities = new ArrayList<City>();
    public List<Stop> stops = new ArrayList<Stop>();
    public List<Carrier> carriers = new ArrayList<Carrier>();
    public List<Tariff> tariffs = new ArrayList<Tariff>();
    public List<Line> lines = new ArrayList<Line>();
    public List<User> users = new ArrayList<User>();
    public List<Bank> banks = new ArrayList<Bank>();
    /**
     * The promo codes an order may give (helper purchase-ui).
     */
    public List<PromoCode> promoCodes = new ArrayList<PromoCode>();

    public static ServerData load() throws IOException {
        ObjectMapper om = new ObjectMapper();
        om.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        InputStream in = ServerData.class.getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new IOException(RESOURCE + " is not on the class path");
        }
        try {
            return om.readValue(in, ServerData.class);
        } finally {
            in.close();
        }
    }

    public static class City {
        public long id;
        public String name;
        public String provinceName;
        public String districtName;
        public String communeName;
        public boolean bigCity;
        public boolean veryBigCity;
    }

    public static class Stop {
        public long id;
        public String name;
        public long cityId;
        public double latitude;
        public double longitude;
    }

    public static class Carrier {
        public long id;
        public String name;
        /**
         * The sale regulations, HTML.
         */
        public String regulations;
        /**
         * Where the carrier's own sale system sells its tickets; null when the app sells them.
         */
        public String saleUrl;
    }

    public static class Tariff {
        public long id;
        public String name;
        /**
         * Off the normal price, in percent.
         */
        public int discountPercent;
    }

    /**
     * A line of one carrier; each run goes along the line's stops at its own times.
     */
    public static class Line {
        public long id;
        /**
         * The line's number or short name.
         */
        public String name;
        public long carrierId;
        public ETransportType transportType;
        /**
         * The normal price of a kilometre, in grosze.
         */
        public int pricePerKm;
        /**
         * False for a line whose tickets are sold nowhere (its rides can't be bought).
         */
        public boolean sold = true;
        public List<Run> runs = new ArrayList<Run>();
    }

    public static class Run {
        public long id;
        /**
         * In travel order; a time earlier than the one before means the next day.
         */
        public List<StopTime> stopTimes = new ArrayList<StopTime>();
    }

    /**
     * A stop of a run (its id is the stop's route id in the app).
     */
    public static class StopTime {
        public long id;
        public long stopId;
        /**
         * "HH:mm"; null at the run's first stop.
         */
        public String arrival;
        /**
         * "HH:mm"; null at the run's last stop.
         */
        public String departure;
    }

    public static class User {
        public String login;
        /**
         * Null for the shared default account, which takes any password.
         */
        public String password;
        public Person payer;
        public List<Person> holders = new ArrayList<Person>();
        public List<Company> invoices = new ArrayList<Company>();
        /**
         * Null when the user has no money box.
         */
        public MoneyBox moneyBox;
    }

    public static class Person {
        public long id;
        public String forename;
        public String surname;
        public String email;
        public String phone;
        public String street;
        public String buildingNumber;
        public String postalCode;
        public String cityName;
        public boolean defaultHolder;
        /**
         * The holder's identity document (an EPTiDocType name) and its number; null: the holder
         * goes by name.
         */
        public String docType;
        public String documentNumber;
    }

    public static class Company {
        public String nip;
        public String name;
        public String addressStreet;
        public String buildingNumber;
        public String postalCode;
        public String cityName;
        public String email;
    }

    public static class MoneyBox {
        /**
         * In grosze.
         */
        public int balance;
        /**
         * The highest balance, in grosze.
         */
        public int limit;
        public List<MoneyBoxEntry> history = new ArrayList<MoneyBoxEntry>();
    }

    /**
     * A past money-box transaction (type RECHARGE or PAYMENT, state NEW, COMMITED or
     * ROLLED_BACK).
     */
    public static class MoneyBoxEntry {
        public long identity;
        public String type;
        public String state;
        public int amount;
        /**
         * "yyyy-MM-dd HH:mm"; also the time of its last change of state.
         */
        public String created;
    }

    public static class Bank {
        public String code;
        public String name;
        /**
         * Main banks come first in the app; the others in a second list.
         */
        public boolean main;
    }

    /**
     * A promo code: the percent off an order's whole price (places and fee).
     */
    public static class PromoCode {
        public String code;
        public int percent;
    }
}
