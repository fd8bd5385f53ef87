package com.sylelix.common.zip.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Random;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sylelix.common.zip.encryption.exception.NZipEncryptedException;
import com.sylelix.common.zip.encryption.exception.NZipWrongPasswordException;

public class NZipDecrypterTest {

    private static final String KEY = "AB12-CD34-EF56-GH78-IJ90";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final NZipDecrypter decrypter = new NZipDecrypter();

    private static byte[] payload() {
        byte[] data = new byte[50000];
        new Random(7).nextBytes(data);
        return data;
    }

    private File makeZip(String name, byte[] data, String... entries) throws Exception {
        File file = new File(folder.getRoot(), name);
        ZipFile zf = new ZipFile(file);
        for (String entry : entries) {
            ZipParameters p = new ZipParameters();
            p.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            p.setEncryptFiles(true);
            p.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
            p.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
            p.setPassword(KEY);
            p.setSourceExternalStream(true);
            p.setFileNameInZip(entry);
            zf.addStream(new ByteArrayInputStream(data), p);
        }
        return file;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void extractsSingleEntryWithKeyAndRejectsWrongOrEmptyKey() throws Exception {
        byte[] data = payload();
        File zip = makeZip("watermark.zip", data, "watermark.gif");

        assertArrayEquals(data, readAll(decrypter.decryptAndExtractSingleEntry(zip, KEY)));
        assertArrayEquals(data, readAll(decrypter.decryptAndExtract(zip, "watermark.gif", KEY)));

        try {
            decrypter.decryptAndExtractSingleEntry(zip, "ZZ12-CD34-EF56-GH78-IJ90");
            fail("wrong key accepted");
        } catch (NZipWrongPasswordException expected) {
        }
        try {
            decrypter.decryptAndExtractSingleEntry(zip, "");
            fail("empty key accepted");
        } catch (NZipWrongPasswordException expected) {
        }
    }

    @Test
    public void rejectsArchiveWithTwoEntriesAsNotWrongPassword() throws Exception {
        File zip = makeZip("two.zip", payload(), "a.gif", "b.gif");
        try {
            decrypter.decryptAndExtractSingleEntry(zip, KEY);
            fail("two entries accepted");
        } catch (NZipWrongPasswordException e) {
            fail("reported as wrong password");
        } catch (NZipEncryptedException expected) {
        }
    }
}
