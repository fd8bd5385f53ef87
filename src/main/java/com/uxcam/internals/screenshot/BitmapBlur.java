/*
 * Blurs an Android bitmap in place using only int arithmetic, reading every pixel into one array
 * and writing them all back with setPixels at the end, which needs a mutable bitmap. A ring buffer
 * of diameter entries, plus running sums of its leading and trailing halves, lets each step of
 * either pass update the triangle-weighted sum in constant time instead of re-adding the whole
 * window.
 */
package com.uxcam.internals.screenshot;

import android.graphics.Bitmap;

import java.lang.reflect.Array;

public final class BitmapBlur {

    // Stack blur: a horizontal pass into separate channel arrays, then a vertical pass back into the pixels.
    public static void blur(int radius, Bitmap bitmap) {
        // A radius below 1 leaves the bitmap untouched; zero would blur nothing, and a negative
        // value would make the stack size negative.
        if (radius < 1) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int maxX = width - 1;
        int maxY = height - 1;
        int diameter = (radius + radius) + 1;
        int[] reds = new int[pixelCount];
        int[] greens = new int[pixelCount];
        int[] blues = new int[pixelCount];
        int[] edgeOffsets = new int[Math.max(width, height)];
        // The weights run 1 up to radius+1 and back down to 1, and they sum to (radius+1) squared,
        // which is what this expression equals; for radius 2 the weights are 1,2,3,2,1 and the
        // divisor is 9.
        int divisor = ((diameter + 1) >> 1) * ((diameter + 1) >> 1);
        // A lookup table replaces division: any weighted sum of 8-bit values is below 256 times
        // the divisor, so the sum always indexes within bounds.
        int[] divideTable = new int[divisor * 256];
        for (int index = 0; index < divisor * 256; index++) {
            divideTable[index] = index / divisor;
        }
        // An int[diameter][3] ring holding the colour triples currently in the window; it is
        // refilled at the start of every row and column, so one instance serves both passes.
        int[][] stack = (int[][]) Array.newInstance(int.class, new int[]{diameter, 3});
        int radiusPlusOne = radius + 1;
        int pixelIndex = 0;
        int rowOffset = 0;
        int y = 0;
        while (y < height) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            for (int offset = -radius; offset <= radius; offset++) {
                // Offsets left of the row start repeat the first pixel and offsets past maxX
                // repeat the last, which clamps the window at both edges.
                int color = pixels[pixelIndex + Math.min(maxX, Math.max(offset, 0))];
                int[] entry = stack[offset + radius];
                entry[0] = (color & 16711680) >> 16;
                entry[1] = (color & 65280) >> 8;
                entry[2] = color & 255;
                int weight = radiusPlusOne - Math.abs(offset);
                redSum += entry[0] * weight;
                greenSum += entry[1] * weight;
                blueSum += entry[2] * weight;
                // Entries right of centre start in the incoming sum; the centre and everything to
                // its left form the outgoing sum that is subtracted on the next step.
                if (offset > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
            }
            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                // Example with radius 1 and a row whose reds are 0, 40, 80: x = 0 gives (0 + 2*0 +
                // 40) / 4 = 10, and the update below turns the sum into 160, so x = 1 gives 40.
                reds[pixelIndex] = divideTable[redSum];
                greens[pixelIndex] = divideTable[greenSum];
                blues[pixelIndex] = divideTable[blueSum];
                int redSumLeft = redSum - redOutSum;
                int greenSumLeft = greenSum - greenOutSum;
                int blueSumLeft = blueSum - blueOutSum;
                // The oldest entry leaves the window: it is removed from the outgoing sum, and its
                // slot is reused for the pixel entering on the right.
                int[] stackStart = stack[((stackPointer - radius) + diameter) % diameter];
                int redOutLeft = redOutSum - stackStart[0];
                int greenOutLeft = greenOutSum - stackStart[1];
                int blueOutLeft = blueOutSum - stackStart[2];
                // The clamped column of the entering pixel depends only on x, so it is computed on
                // the first row and reused for every later row.
                if (y == 0) {
                    edgeOffsets[x] = Math.min(x + radiusPlusOne, maxX);
                }
                int color = pixels[rowOffset + edgeOffsets[x]];
                stackStart[0] = (color & 16711680) >> 16;
                stackStart[1] = (color & 65280) >> 8;
                stackStart[2] = color & 255;
                int redInAdded = redInSum + stackStart[0];
                int greenInAdded = greenInSum + stackStart[1];
                int blueInAdded = blueInSum + stackStart[2];
                redSum = redSumLeft + redInAdded;
                greenSum = greenSumLeft + greenInAdded;
                blueSum = blueSumLeft + blueInAdded;
                // Advancing the pointer makes the next entry the new centre, which moves from the
                // incoming sum to the outgoing sum.
                stackPointer = (stackPointer + 1) % diameter;
                int[] stackCurrent = stack[stackPointer % diameter];
                redOutSum = redOutLeft + stackCurrent[0];
                greenOutSum = greenOutLeft + stackCurrent[1];
                blueOutSum = blueOutLeft + stackCurrent[2];
                redInSum = redInAdded - stackCurrent[0];
                greenInSum = greenInAdded - stackCurrent[1];
                blueInSum = blueInAdded - stackCurrent[2];
                pixelIndex++;
            }
            rowOffset += width;
            y++;
        }
        for (int x = 0; x < width; x++) {
            int rowStart = (-radius) * width;
            int offset = -radius;
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            while (offset <= radius) {
                // rowStart stops advancing once offset reaches maxY and is floored at 0, so the
                // window repeats the top and bottom rows beyond the edges.
                int index = Math.max(0, rowStart) + x;
                int[] entry = stack[offset + radius];
                entry[0] = reds[index];
                entry[1] = greens[index];
                entry[2] = blues[index];
                int weight = radiusPlusOne - Math.abs(offset);
                redSum += reds[index] * weight;
                greenSum += greens[index] * weight;
                blueSum += blues[index] * weight;
                if (offset > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
                if (offset < maxY) {
                    rowStart += width;
                }
                offset++;
            }
            int targetIndex = x;
            int stackPointer = radius;
            for (int row = 0; row < height; row++) {
                // Keeps each pixel's original alpha byte and replaces only the three colour bytes;
                // the horizontal pass never read alpha.
                pixels[targetIndex] = (pixels[targetIndex] & (-16777216)) | (divideTable[redSum] << 16) | (divideTable[greenSum] << 8) | divideTable[blueSum];
                int redSumLeft = redSum - redOutSum;
                int greenSumLeft = greenSum - greenOutSum;
                int blueSumLeft = blueSum - blueOutSum;
                int[] stackStart = stack[(stackPointer - radius + diameter) % diameter];
                int redOutLeft = redOutSum - stackStart[0];
                int greenOutLeft = greenOutSum - stackStart[1];
                int blueOutLeft = blueOutSum - stackStart[2];
                // edgeOffsets is reused here as row-start indices, the clamped row times width;
                // the overwrite is only valid because the horizontal pass has already finished.
                if (x == 0) {
                    edgeOffsets[row] = Math.min(row + radiusPlusOne, maxY) * width;
                }
                int sourceIndex = edgeOffsets[row] + x;
                stackStart[0] = reds[sourceIndex];
                stackStart[1] = greens[sourceIndex];
                stackStart[2] = blues[sourceIndex];
                int redInAdded = redInSum + stackStart[0];
                int greenInAdded = greenInSum + stackStart[1];
                int blueInAdded = blueInSum + stackStart[2];
                redSum = redSumLeft + redInAdded;
                greenSum = greenSumLeft + greenInAdded;
                blueSum = blueSumLeft + blueInAdded;
                stackPointer = (stackPointer + 1) % diameter;
                int[] stackCurrent = stack[stackPointer];
                redOutSum = redOutLeft + stackCurrent[0];
                greenOutSum = greenOutLeft + stackCurrent[1];
                blueOutSum = blueOutLeft + stackCurrent[2];
                redInSum = redInAdded - stackCurrent[0];
                greenInSum = greenInAdded - stackCurrent[1];
                blueInSum = blueInAdded - stackCurrent[2];
                targetIndex += width;
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
