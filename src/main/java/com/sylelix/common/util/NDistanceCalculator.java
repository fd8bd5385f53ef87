package com.sylelix.common.util;

import com.sylelix.common.util.geo.NGeoCoordConverter;

/**
 * Distances on the Earth (haversine, mean radius) and between Cartesian points.
 */
public class NDistanceCalculator {

    /**
     * Great-circle distance between two points given in degrees.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2, EDistanceUnit unit) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double sinLat = Math.sin(dLat / 2);
        double sinLon = Math.sin(dLon / 2);
        double a = sinLat * sinLat
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * sinLon * sinLon;
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double meters = NGeoCoordConverter.EARTH_RADIUS_IN_METERS * c;
        switch (unit) {
            case METERS:
            default:
                return meters;
        }
    }

    /**
     * Euclidean distance between two points of the same dimension (for points from
     * NGeoCoordConverter.sphericalToCartesian, in meters).
     */
    public static double distance(double[] p, double[] q) {
        double sum = 0;
        for (int i = 0; i < p.length; i++) {
            double d = p[i] - q[i];
            sum += d * d;
        }
        return Math.sqrt(sum);
    }
}
