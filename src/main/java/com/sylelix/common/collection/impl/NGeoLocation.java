/*
 * Holds a geographic point as two long counts of milliseconds of arc, 3,600,000 per degree, so
 * point arithmetic is integer math and degrees appear only through long2pos and pos2long. Offset,
 * negation, scaling and addition return new instances, while the setters, setToMin and setToMax
 * change this one in place. The averaging helpers convert each point to degrees, sum, divide and
 * convert back.
 */
package com.sylelix.common.collection.impl;

import com.sylelix.common.util.object.NDummyObjectPair;

import java.util.List;

public class NGeoLocation {

    private long longitude;
    private long latitude;
    public static final int MILISECONDS_IN_DEGREE = 3600000;


    public NGeoLocation(long longitude, long latitude) {

        this.longitude = longitude;
        this.latitude = latitude;

    }

    /**
     * The first argument becomes the longitude and the second the latitude; conversion truncates
     * toward zero, so 1.5 gives 5,400,000 and -0.0000001 gives 0.
     */
    public NGeoLocation(double y, double x) {
        this.longitude = pos2long(y);
        this.latitude = pos2long(x);
    }

    public long getLongitude() {
        return longitude;
    }

    public void setLongitude(long longitude) {
        this.longitude = longitude;
    }

    public long getLatitude() {
        return latitude;
    }

    public void setLatitude(long latitude) {
        this.latitude = latitude;
    }

    public NGeoLocation getOffsetLocation(NGeoLocation locationOffset) {
        return new NGeoLocation(longitude + locationOffset.longitude, latitude + locationOffset.latitude);
    }

    public NGeoLocation getNegatedLocation() {
        return new NGeoLocation(-longitude, -latitude);
    }

    /**
     * Prints latitude first, though both constructors take longitude first.
     */
    public String toString() {
        return "" + long2pos(latitude) + ", " + long2pos(longitude);
    }

    public static double long2pos(long x) {
        return x / (double) MILISECONDS_IN_DEGREE;
    }

    public static long pos2long(double x) {
        return (long) (x * MILISECONDS_IN_DEGREE);
    }

    public NGeoLocation mult(double size) {
        return new NGeoLocation((long) (longitude * size), (long) (latitude * size));
    }

    public NGeoLocation add(NGeoLocation loc) {
        return new NGeoLocation(longitude + loc.longitude, latitude + loc.latitude);
    }

    public double getLongitudeD() {
        return long2pos(getLongitude());
    }

    public double getLatitudeD() {
        return long2pos(getLatitude());
    }

    /**
     * Returns null for an empty list; longitudes 1° and 3° with latitudes 2° and 4° average to
     * longitude 2° and latitude 3°.
     */
    public static NGeoLocation computeAverage(List<NGeoLocation> locations) {
        double latSum = 0;
        double lonSum = 0;
        for (NGeoLocation location : locations) {
            latSum += location.getLatitudeD();
            lonSum += location.getLongitudeD();
        }
        if (locations.size() > 0) {
            return new NGeoLocation(lonSum / locations.size(), latSum / locations.size());
        } else {
            return null;
        }
    }

    /**
     * Works per axis, so over many points the result can combine one point's longitude with
     * another point's latitude.
     */
    public void setToMin(NGeoLocation fromHint) {
        longitude = Math.min(longitude, fromHint.getLongitude());
        latitude = Math.min(latitude, fromHint.getLatitude());
    }

    public void setToMax(NGeoLocation toHint) {
        longitude = Math.max(longitude, toHint.getLongitude());
        latitude = Math.max(latitude, toHint.getLatitude());
    }

    /**
     * Weights below 1 count as 1, so only an empty list yields null, and a null weight fails when
     * unboxed. Weights 3 and 0 on longitudes 0° and 4° give (0·3 + 4·1)/4 = 1°.
     */
    public static NGeoLocation computeWeightedAverage(List<NDummyObjectPair<NGeoLocation, Long>> locations) {
        double latSum = 0;
        double lonSum = 0;
        long weight = 0;
        for (NDummyObjectPair<NGeoLocation, Long> weighted : locations) {
            NGeoLocation geo = weighted.getObject1();
            long currWeight = Math.max(1, weighted.getObject2());
            latSum += geo.getLatitudeD() * currWeight;
            lonSum += geo.getLongitudeD() * currWeight;
            weight += currWeight;
        }
        if (weight > 0) {
            return new NGeoLocation(lonSum / weight, latSum / weight);
        } else {
            return null;
        }
    }
}
