package com.sylelix.common.util.geo;

public class NGeoUtils {

    /**
     * Initial bearing (forward azimuth) of the great circle from point 1 to point 2, in degrees
     * clockwise from north, in the range [0, 360).
     */
    public static double getInitialBearing(double lat1, double lon1, double lat2, double lon2) {
        double lat1R = Math.toRadians(lat1);
        double lat2R = Math.toRadians(lat2);
        double dLon = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dLon) * Math.cos(lat2R);
        double x = Math.cos(lat1R) * Math.sin(lat2R) - Math.sin(lat1R) * Math.cos(lat2R) * Math.cos(dLon);
        double bearing = Math.toDegrees(Math.atan2(y, x));
        return (bearing + 360d) % 360d;
    }
}
