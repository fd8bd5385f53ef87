package com.sylelix.common.util.geo;

/**
 * Conversion between latitude/longitude in degrees and Cartesian coordinates in meters, with the
 * origin at the centre of a spherical Earth, x towards (0, 0), y towards (0, 90), z towards the
 * north pole.
 */
public class NGeoCoordConverter {

    public static final double EARTH_RADIUS_IN_METERS = 6371000d;

    public static double[] sphericalToCartesian(double lat, double lon) {
        double latR = Math.toRadians(lat);
        double lonR = Math.toRadians(lon);
        double cosLat = Math.cos(latR);
        return new double[] { EARTH_RADIUS_IN_METERS * cosLat * Math.cos(lonR),
                EARTH_RADIUS_IN_METERS * cosLat * Math.sin(lonR), EARTH_RADIUS_IN_METERS * Math.sin(latR) };
    }

    /**
     * Returns {lat, lon} in degrees of the direction of the point; its distance from the centre is
     * ignored, so a point under the surface (e.g. on a chord) maps to the surface point above it.
     */
    public static double[] cartesianToSpherical(double x, double y, double z) {
        double lat = Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y)));
        double lon = Math.toDegrees(Math.atan2(y, x));
        return new double[] { lat, lon };
    }
}
