/*
 * Wraps a zip4j ZipInputStream and drops single padding bytes at positions derived from an
 * application key, so callers receive only the remaining bytes. The constructor turns the key into
 * a cycle of three gaps. read and skip then give every underlying byte an absolute position, drop
 * the byte whose position equals nextGravelIndex and move that index on by the next gap. Both
 * methods advance the same position state, so all consumption must go through this wrapper. After
 * close, available, read and any skip of at least 1 throw IOException.
 */
package com.sylelix.epodroznik.tiBusinessLogic.tickets.watermark;

import java.io.IOException;
import java.io.InputStream;

import net.lingala.zip4j.io.ZipInputStream;

public class PTicketWatermarkDeobfuscator extends InputStream {
    private final int GRAVELS_COUNT = 3;

    private byte[] oneByteBuffer;
    private int nextGravelIndex;
    private int currentGravelPointer;
    private int[] gravels;
    /**
     * Counts the underlying bytes consumed so far by read and skip together, dropped ones
     * included; adding a byte's place in the current batch gives its absolute position.
     */
    private long bytesReadOrSkippedCount;
    private ZipInputStream zipInputStream;


    public PTicketWatermarkDeobfuscator(ZipInputStream zipInputStream, long appKey) {
        this.zipInputStream = zipInputStream;
        this.bytesReadOrSkippedCount = 0;
        this.oneByteBuffer = new byte[1];
        this.currentGravelPointer = 0;
        this.nextGravelIndex = 0;

        calculateGravelsIndices(appKey);
    }

    @Override
    public int available() throws IOException {
        InputStream inputStream = zipInputStream;
        if (inputStream == null) {
            throw new IOException("Watermark stream is closed.");
        }

        return inputStream.available();
    }

    @Override
    public void close() throws IOException {
        InputStream inputStream = zipInputStream;
        zipInputStream = null;
        if (inputStream != null) {
            inputStream.close();
        }
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        InputStream inputStream = zipInputStream;
        if (inputStream == null) {
            throw new IOException("Watermark stream is closed.");
        }

        // Sized like b so that off and len address the same slots; kept bytes are then packed into
        // b from off onward, and the write position never passes the scan position.
        byte[] temporaryBuffer = new byte[b.length];
        int readCount = inputStream.read(temporaryBuffer, off, len);
        if (readCount < 0) {
            return -1;
        }

        int freshBytesListPointer = off;
        int readFreshBytesCount = 0;
        for (int bufferPointer = off; bufferPointer < off + readCount; bufferPointer += 1) {
            // Example: after 50 bytes, reading 10 covers positions 50 to 59; if nextGravelIndex is
            // 57, that byte is not copied and 9 is returned.
            if (bytesReadOrSkippedCount + bufferPointer - off != nextGravelIndex) {
                readFreshBytesCount += 1;
                b[freshBytesListPointer] = temporaryBuffer[bufferPointer];
                freshBytesListPointer += 1;
            } else {
                currentGravelPointer = (currentGravelPointer + 1) % GRAVELS_COUNT;
                nextGravelIndex += gravels[currentGravelPointer];
            }
        }

        bytesReadOrSkippedCount += readCount;
        if (readFreshBytesCount == 0 && readCount > 0) {
            // only a dropped byte was read: read on, as callers take 0 for the end of the stream
            return read(b, off, len);
        }
        return readFreshBytesCount;
    }

    @Override
    public int read() throws IOException {
        // A read that returns only a dropped byte makes the array read try again, so a positive
        // count means one kept byte; the 0xff mask keeps byte values 0 to 255 apart from -1.
        if (read(oneByteBuffer, 0, 1) > 0) {
            return oneByteBuffer[0] & 0xff;
        }

        return -1;
    }

    @Override
    public long skip(long n) throws IOException {
        if (n < 1) {
            return 0;
        }

        InputStream inputStream = zipInputStream;
        if (inputStream == null) {
            throw new IOException("Watermark stream is closed.");
        }

        long skippedBytesCount = inputStream.skip(n);
        if (skippedBytesCount < 0) {
            return -1;
        }

        long freshBytesSkipCount = 0;
        // Uses the same position test as read, without copying; skipping 60 bytes from the start
        // with the first drop at 57 returns 59.
        for (int i = 0; i < skippedBytesCount; i += 1) {
            if (bytesReadOrSkippedCount + i != nextGravelIndex) {
                freshBytesSkipCount += 1;
            } else {
                currentGravelPointer = (currentGravelPointer + 1) % GRAVELS_COUNT;
                nextGravelIndex += gravels[currentGravelPointer];
            }
        }

        bytesReadOrSkippedCount += skippedBytesCount;
        return freshBytesSkipCount;
    }

    // Derives the distances between the padding bytes that are dropped from the stream.
    private void calculateGravelsIndices(long appKey) {
        gravels = new int[GRAVELS_COUNT];
        // Each gap is the next digit of the key in bases 200, 300 and 400, raised to at least 50
        // and then increased by one, so every gap is at least 51. For appKey 123456 the digits are
        // 56, 17 and 2, giving gaps 57, 51 and 51.
        gravels[0] = Math.max((int) (appKey % 200L), 50) + 1;
        long remainingKey = appKey / 200L;
        gravels[1] = Math.max((int) (remainingKey % 300L), 50) + 1;
        remainingKey = remainingKey / 300L;
        gravels[2] = Math.max((int) (remainingKey % 400L), 50) + 1;
        // The first dropped position is gravels[0] itself; later drops add gravels[1], gravels[2],
        // gravels[0] in turn, so the key 123456 drops positions 57, 108, 159, 216 and so on.
        nextGravelIndex = gravels[0];
    }
}
