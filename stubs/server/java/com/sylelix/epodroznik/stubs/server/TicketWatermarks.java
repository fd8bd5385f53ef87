/*
 * Part of the replacement of the app's server, which cannot be had here (a stand-in for the tests and the
 * start example; see ReplacementServer).
 */
package com.sylelix.epodroznik.stubs.server;

import com.sylelix.epodroznik.android.datamodel.ETravellingEntityType;
import com.sylelix.epodroznik.android.datamodel.EPTiDocType;
import com.sylelix.epodroznik.android.datamodel.NormalTicketData;
import com.sylelix.epodroznik.android.datamodel.Passengers;
import com.sylelix.epodroznik.android.datamodel.Ticket2DCode;
import com.sylelix.epodroznik.android.datamodel.TicketTrainData;
import com.sylelix.epodroznik.android.datamodel.TrainTicketStick;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * The replacement server's making of what a ticket is shown with: its watermark file
 * (D-tickets.md §7: a zip made with zip4j 1.3.3, AES-256 with DEFLATE, one GIF entry whose bytes
 * have a filler byte at each offset the app's PTicketWatermarkDeobfuscator drops, the ticket id
 * being its key), the watermark's key, and the ticket's data for the conductor.
 */
final class TicketWatermarks {

    private static final String KEY_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private TicketWatermarks() {
    }

    /**
     * A new key: five groups of four of A-Z and 0-9, joined by "-".
     */
    static String newKey() {
        StringBuilder key = new StringBuilder();
        for (int group = 0; group < 5; group++) {
            if (group > 0) {
                key.append('-');
            }
            for (int i = 0; i < 4; i++) {
                key.append(KEY_CHARACTERS.charAt(RANDOM.nextInt(KEY_CHARACTERS.length())));
            }
        }
        return key.toString();
    }

    /**
     * The watermark file of the ticket, opened by the key.
     */
    static byte[] watermarkFile(long ticketId, String key) {
        File directory = null;
        try {
            directory = Files.createTempDirectory("watermark").toFile();
            File file = new File(directory, "watermark.zip");
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
            parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
            parameters.setPassword(key);
            parameters.setSourceExternalStream(true);
            parameters.setFileNameInZip("watermark.gif");
            new ZipFile(file).addStream(new ByteArrayInputStream(obfuscate(gif(ticketId), ticketId)), parameters);
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (ZipException e) {
            throw new IllegalStateException(e);
        } finally {
            if (directory != null) {
                for (File file : directory.listFiles()) {
                    file.delete();
                }
                directory.delete();
            }
        }
    }

    /**
     * Puts a filler byte at each raw offset the deobfuscator drops: the gaps g0, g1, g2 (from the
     * key) repeat.
     */
    static byte[] obfuscate(byte[] plain, long key) {
        int[] gaps = { Math.max((int) (key % 200), 50) + 1, Math.max((int) ((key / 200) % 300), 50) + 1,
                Math.max((int) ((key / 60000) % 400), 50) + 1 };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long next = gaps[0];
        long raw = 0;
        int gap = 0;
        int i = 0;
        while (i < plain.length) {
            if (raw == next) {
                out.write(0);
                gap = (gap + 1) % 3;
                next += gaps[gap];
            } else {
                out.write(plain[i++]);
            }
            raw++;
        }
        return out.toByteArray();
    }

    /**
     * A small GIF of two frames (black, white) with a comment naming the ticket, long enough to
     * get filler bytes.
     */
    static byte[] gif(long ticketId) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, 'G', 'I', 'F', '8', '9', 'a');
        // the screen: 1 x 1, a global table of two colours (black, white)
        write(out, 1, 0, 1, 0, 0x80, 0, 0);
        write(out, 0, 0, 0, 0xFF, 0xFF, 0xFF);
        // loop forever (NETSCAPE2.0)
        write(out, 0x21, 0xFF, 11, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1, 0, 0, 0);
        // the comment, in blocks of up to 255 bytes
        StringBuilder comment = new StringBuilder();
        while (comment.length() < 1200) {
            comment.append("e-podroznik ticket ").append(ticketId).append(' ');
        }
        byte[] text = comment.toString().getBytes();
        write(out, 0x21, 0xFE);
        for (int offset = 0; offset < text.length; offset += 255) {
            int length = Math.min(255, text.length - offset);
            out.write(length);
            out.write(text, offset, length);
        }
        out.write(0);
        for (int colour = 0; colour < 2; colour++) {
            // 0.5 s a frame
            write(out, 0x21, 0xF9, 4, 0, 50, 0, 0, 0);
            // the image 1 x 1 at 0,0; LZW minimum code size 2: clear, the colour, end
            write(out, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0);
            write(out, 2, 2, colour == 0 ? 0x44 : 0x4C, 0x01, 0);
        }
        out.write(0x3B);
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, int... bytes) {
        for (int b : bytes) {
            out.write(b);
        }
    }

    /**
     * What the conductor is shown of a ticket of the server: its leg, the places (one group, as
     * bought), the price with VAT, the holder and a QR code of the ticket's login code.
     */
    static NormalTicketData conductorData(ReplacementWebService.Ticket ticket) {
        NormalTicketData data = new NormalTicketData();
        data.setCommitTimestamp(ticket.reservation.commitDate);
        data.setCarrierName(ticket.rides != null && !ticket.rides.isEmpty()
                && ticket.rides.get(0).getCarrierCard() != null ? ticket.rides.get(0).getCarrierCard().getCarrierName()
                : null);
        data.setTravellingEntityType(ETravellingEntityType.HUMAN);
        int places = 0;
        int price = 0;
        for (ReplacementWebService.Place place : ticket.places) {
            if (place.cancelDate == null) {
                places++;
                price += place.price;
            }
        }
        Passengers passengers = new Passengers();
        passengers.setNumber(places);
        passengers.setWithDiscount(false);
        passengers.setGroupName(ticket.tariff != null ? ticket.tariff.getName() : null);
        data.setPassengers(Collections.singletonList(passengers));

        TrainTicketStick stick = new TrainTicketStick();
        stick.setFromStopName(ticket.connection != null ? ticket.connection.getFromStop().getStopName() : null);
        stick.setToStopName(ticket.connection != null ? ticket.connection.getToStop().getStopName() : null);
        stick.setTrainTypeName("REG");
        stick.setTrainClass("2");
        List<TrainTicketStick> sticks = new ArrayList<TrainTicketStick>();
        sticks.add(stick);
        TicketTrainData trainData = new TicketTrainData();
        trainData.setSticks(sticks);
        trainData.setTrainNumbers(ticket.loginCode);
        data.setTrainData(trainData);

        Ticket2DCode code = new Ticket2DCode();
        code.setFormat("QR_CODE");
        code.setContent("EP:" + ticket.loginCode + ":" + ticket.connectionDate.getTime());
        data.setTicket2DCode(code);

        data.setBeginOfValidity(ticket.connectionDate);
        data.setEndOfValidity(new Date(ticket.connectionDate.getTime() + 24L * 60 * 60 * 1000));
        // in grosze, as the app's prices
        data.setGrossPrice((float) price);
        data.setVatRate(0.08f);
        data.setVatValue((float) Math.round(price * 8f / 108f));
        data.setTariffNumber(ticket.tariff != null && ticket.tariff.getPriceId() != null ? String.valueOf(ticket.tariff
                .getPriceId()) : null);
        data.setTariffName(ticket.tariff != null ? ticket.tariff.getName() : null);
        if (ticket.holder != null) {
            data.setForename(ticket.holder.getForename());
            data.setSurname(ticket.holder.getSurname());
            data.setDocType(ticket.holder.getDocType() != null ? ticket.holder.getDocType() : EPTiDocType.NAME);
            data.setIdDocValue(ticket.holder.getIdentifyingDocValue());
            data.setShouldShowTicketOwnerData(true);
        }
        data.setTicketCodeToVerify(ticket.loginCode);
        return data;
    }
}
