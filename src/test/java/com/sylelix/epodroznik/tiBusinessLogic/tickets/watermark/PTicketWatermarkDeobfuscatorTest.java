package com.sylelix.epodroznik.tiBusinessLogic.tickets.watermark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sylelix.common.zip.encryption.NZipDecrypter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The watermark file of D-tickets §7: a zip (AES-256, deflate) with one entry, whose bytes are
 * the image with a filler byte inserted at each position the deobfuscator drops.
 */
public class PTicketWatermarkDeobfuscatorTest {

    private static final String KEY = "AB12-CD34-EF56-GH78-IJ90";
    private static final long TICKET_ID = 12345L;
    private static final byte FILLER = 0;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Inserts a filler at every raw offset the gaps g0, g1, g2 (repeating) point to. */
    private static byte[] obfuscate(byte[] plain, long key) {
        int[] gaps = { Math.max((int) (key % 200), 50) + 1, Math.max((int) ((key / 200) % 300), 50) + 1,
                Math.max((int) ((key / 60000) % 400), 50) + 1 };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long next = gaps[0];
        long raw = 0;
        int gap = 0;
        int i = 0;
        while (i < plain.length) {
            if (raw == next) {
                out.write(FILLER);
                gap = (gap + 1) % 3;
                next += gaps[gap];
            } else {
                out.write(plain[i++]);
            }
            raw++;
        }
        return out.toByteArray();
    }

    private File makeWatermarkFile(byte[] content) throws Exception {
        File file = new File(folder.getRoot(), "TICKET_WATERMARK_DATA_" + TICKET_ID);
        ZipParameters p = new ZipParameters();
        p.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        p.setEncryptFiles(true);
        p.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
        p.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
        p.setPassword(KEY);
        p.setSourceExternalStream(true);
        p.setFileNameInZip("watermark.gif");
        new ZipFile(file).addStream(new ByteArrayInputStream(content), p);
        return file;
    }

    @Test
    public void dropsTheBytesAtTheKeyOffsets() throws Exception {
        byte[] plain = new byte[20000];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) (1 + i % 250); // never the filler
        }
        byte[] raw = obfuscate(plain, TICKET_ID);

        // ticket id 12345 gives the gaps 146, 62, 51
        List<Integer> fillerOffsets = new ArrayList<Integer>();
        for (int i = 0; i < raw.length && fillerOffsets.size() < 7; i++) {
            if (raw[i] == FILLER) {
                fillerOffsets.add(i);
            }
        }
        assertEquals(Arrays.asList(146, 208, 259, 405, 467, 518, 664), fillerOffsets);

        // read as WatermarkTicketController does
        InputStream in = new BufferedInputStream(new PTicketWatermarkDeobfuscator(
                new NZipDecrypter().decryptAndExtractSingleEntry(makeWatermarkFile(raw), KEY), TICKET_ID),
                16 * 1024);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1000];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();

        assertArrayEquals(plain, out.toByteArray());
    }

    @Test
    public void readsByteByByteOverTheDroppedBytes() throws Exception {
        byte[] plain = new byte[1000];
        Arrays.fill(plain, (byte) 7);
        InputStream in = new PTicketWatermarkDeobfuscator(new NZipDecrypter().decryptAndExtractSingleEntry(
                makeWatermarkFile(obfuscate(plain, TICKET_ID)), KEY), TICKET_ID);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            out.write(b);
        }
        in.close();

        assertArrayEquals(plain, out.toByteArray());
    }
}
