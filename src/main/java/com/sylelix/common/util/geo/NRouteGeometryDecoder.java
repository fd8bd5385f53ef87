/*
 * Decodes the encoded polyline format into latitude/longitude pairs. Each character minus 63
 * carries five value bits, low chunk first, and its 0x20 bit signals that another chunk follows.
 * Each decoded value is a delta added to the running totals, which are then divided by 1e5.
 */
package com.sylelix.common.util.geo;

import java.util.ArrayList;
import java.util.List;

public class NRouteGeometryDecoder {
	public static List<Double[]> decodePolyline(String encodedPolyline){
		List<Double[]> poly = new ArrayList<>();
		int index = 0;
		int length = encodedPolyline.length();

		int lat = 0;
		int lng = 0;

		while (index < length) {
			int shift = 0;
			int result = 0;
			while (true) {
				int b = encodedPolyline.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
				if (b < 0x20) {
					break;
				}
			}
			// A set low bit marks a negative value stored inverted: 3 gives ~1 = −2, while 4 gives
			// 2.
			int deltalat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
			lat += deltalat;

			shift = 0;
			result = 0;
			while (true) {
				int b = encodedPolyline.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
				if (b < 0x20) {
					break;
				}
			}

			int deltalng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
			lng += deltalng;
			Double[] one = { (double)lat / 1E5, (double)lng / 1E5 };
			poly.add(one);
		}

		return poly;
	}
}
