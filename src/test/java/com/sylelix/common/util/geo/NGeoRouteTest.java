package com.sylelix.common.util.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.sylelix.common.util.EDistanceUnit;
import com.sylelix.common.util.NDistanceCalculator;
import com.sylelix.common.util.object.NObjectWrapper;

public class NGeoRouteTest {

    /** Google encoded polyline, precision 1e-5, latitude first. */
    private static String encode(double[][] latLngs) {
        StringBuilder sb = new StringBuilder();
        long prevLat = 0;
        long prevLng = 0;
        for (double[] p : latLngs) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(lat - prevLat, sb);
            encodeValue(lng - prevLng, sb);
            prevLat = lat;
            prevLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long delta, StringBuilder sb) {
        long v = delta < 0 ? ~(delta << 1) : (delta << 1);
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    @Test
    public void decodesEncodedPolyline() {
        double[][] points = { { 38.5, -120.2 }, { 40.7, -120.95 }, { 43.252, -126.453 } };
        String encoded = encode(points);
        assertEquals("_p~iF~ps|U_ulLnnqC_mqNvxq`@", encoded);

        double[][] route = { { 52.22977, 21.01178 }, { 52.23001, 21.01003 }, { 52.21999, 21.00001 },
                { -0.00001, 0 } };
        List<Double[]> decoded = NRouteGeometryDecoder.decodePolyline(encode(route));
        assertEquals(route.length, decoded.size());
        for (int i = 0; i < route.length; i++) {
            assertEquals(route[i][0], decoded.get(i)[0], 1e-9);
            assertEquals(route[i][1], decoded.get(i)[1], 1e-9);
        }
    }

    @Test
    public void findsNearestPointOnPolyline() {
        double[] lats = { 52.20, 52.21, 52.22 };
        double[] lons = { 21.0, 21.0, 21.0 };
        NObjectWrapper<Integer> vertex = new NObjectWrapper<Integer>();

        double[] nearest = NNearestPointsUtils.getNearestPointOnPolygon(52.215, 21.001, lats, lons, vertex);
        assertEquals(1, vertex.getValue().intValue());
        assertEquals(52.215, nearest[0], 1e-5);
        assertEquals(21.0, nearest[1], 1e-9);

        // beyond the end of the line: the end vertex itself
        nearest = NNearestPointsUtils.getNearestPointOnPolygon(52.23, 21.0, lats, lons, vertex);
        assertEquals(52.22, nearest[0], 0);
        assertEquals(21.0, nearest[1], 0);
        assertEquals(1, vertex.getValue().intValue());

        NObjectWrapper<Double> distance = new NObjectWrapper<Double>();
        NNearestPointsUtils.getNearestPointOnSegment(52.215, 21.001, 52.21, 21.0, 52.22, 21.0, distance);
        double expected = NDistanceCalculator.distance(52.215, 21.001, 52.215, 21.0, EDistanceUnit.METERS);
        assertTrue(expected > 65 && expected < 70);
        assertEquals(expected, distance.getValue(), 0.5);
    }
}
