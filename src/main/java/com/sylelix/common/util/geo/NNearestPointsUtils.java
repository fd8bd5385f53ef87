/*
 * Finds the point on a segment, or on a chain of vertices, that lies nearest to a
 * latitude/longitude position. It does this in Cartesian space: the source and both ends go
 * through NGeoCoordConverter.sphericalToCartesian, and the source is projected orthogonally onto
 * the line through the ends. The projection is kept if it falls between the ends; otherwise the
 * nearer end is taken. getNearestPointOnPolygon repeats the segment search over consecutive vertex
 * pairs and keeps the smallest distance reported through the NObjectWrapper out-parameter.
 */
package com.sylelix.common.util.geo;

import com.sylelix.common.util.NDistanceCalculator;
import com.sylelix.common.util.object.NObjectWrapper;

public class NNearestPointsUtils {
	/**
	 * Computes a + t·(b − a), where t = ((p − a)·(b − a)) / |b − a|². For p (1,1,0), a (0,0,0) and
	 * b (2,0,0), t = 2/4 = 0.5, which gives (1,0,0). A t outside 0..1 means the foot lies beyond
	 * an end. When a equals b the denominator is zero, and the coordinates come out NaN.
	 */
	public static double[] getOrthogonalProjection3D(double[] point, double[] lineVertex1, double[] lineVertex2) {
		double[] line = { lineVertex2[0] - lineVertex1[0], lineVertex2[1] - lineVertex1[1],
				lineVertex2[2] - lineVertex1[2] };
		double multiplier = ((point[0] - lineVertex1[0]) * line[0] + (point[1] - lineVertex1[1]) * line[1]
				+ (point[2] - lineVertex1[2]) * line[2])
				/ (line[0] * line[0] + line[1] * line[1] + line[2] * line[2]);
		return new double[] { lineVertex1[0] + multiplier * line[0], lineVertex1[1] + multiplier * line[1],
				lineVertex1[2] + multiplier * line[2] };
	}

	/**
	 * Projects onto the unbounded line through the two positions, without clamping to the segment,
	 * and converts the Cartesian foot back with cartesianToSpherical.
	 */
	public static double[] getGeoProjectionOnSegment(double lat, double lon, double lat1, double lon1, double lat2,
			double lon2) {
		double[] projectionOfPointOnSegmentExtendedAsLine = getOrthogonalProjection3D(
				NGeoCoordConverter.sphericalToCartesian(lat, lon), NGeoCoordConverter.sphericalToCartesian(lat1, lon1),
				NGeoCoordConverter.sphericalToCartesian(lat2, lon2));
		return NGeoCoordConverter.cartesianToSpherical(projectionOfPointOnSegmentExtendedAsLine[0],
				projectionOfPointOnSegmentExtendedAsLine[1], projectionOfPointOnSegmentExtendedAsLine[2]);
	}

	/**
	 * Every branch writes into the receiver the NDistanceCalculator distance between the Cartesian
	 * source and the chosen point, so callers can read it right after the call.
	 */
	public static double[] getNearestPointOnSegment(double srcLat, double srcLon, double aLat, double aLon, double bLat,
			double bLon, NObjectWrapper<Double> distanceInMetersOutputReceiver) {
		final double srcX, srcY, srcZ;
		{
			double[] src = NGeoCoordConverter.sphericalToCartesian(srcLat, srcLon);
			srcX = src[0];
			srcY = src[1];
			srcZ = src[2];
		}

		final double aX, aY, aZ;
		{
			double[] a = NGeoCoordConverter.sphericalToCartesian(aLat, aLon);
			aX = a[0];
			aY = a[1];
			aZ = a[2];
		}

		final double bX, bY, bZ;
		{
			double[] b = NGeoCoordConverter.sphericalToCartesian(bLat, bLon);
			bX = b[0];
			bY = b[1];
			bZ = b[2];
		}

		double[] projectionOfPointOnSegmentExtendedAsLine = getOrthogonalProjection3D(new double[] { srcX, srcY, srcZ },
				new double[] { aX, aY, aZ }, new double[] { bX, bY, bZ });
		double[] result;

		double orthogonalProjectionToPointADistance = NDistanceCalculator.distance(projectionOfPointOnSegmentExtendedAsLine,
				new double[] { aX, aY, aZ });
		double orthogonalProjectionToPointBDistance = NDistanceCalculator.distance(projectionOfPointOnSegmentExtendedAsLine,
				new double[] { bX, bY, bZ });
		double totalSegmentDistance = NDistanceCalculator.distance(new double[] { aX, aY, aZ }, new double[] { bX, bY, bZ });

		// The projection lies on the segment exactly when its distances to the two ends add up to
		// the segment length, within 1e-6. For a (0,0,0), b (2,0,0) and a projection at (3,0,0), 3
		// + 1 − 2 = 2, so the end branch runs and b wins because 1 < 3.
		boolean orthogonalProjectionOnSegment = !(Math.abs((orthogonalProjectionToPointADistance + orthogonalProjectionToPointBDistance) - totalSegmentDistance) > 0.000001d);
		if (orthogonalProjectionOnSegment) { // orthogonal projection on segment
			distanceInMetersOutputReceiver
					.setValue(NDistanceCalculator.distance(new double[] { srcX, srcY, srcZ }, projectionOfPointOnSegmentExtendedAsLine));
			result = NGeoCoordConverter.cartesianToSpherical(projectionOfPointOnSegmentExtendedAsLine[0],
					projectionOfPointOnSegmentExtendedAsLine[1], projectionOfPointOnSegmentExtendedAsLine[2]);
		} else { // (closest point on line is) one of the segment ends
			if (orthogonalProjectionToPointADistance < orthogonalProjectionToPointBDistance) { // calculated distance
				// from point to a
				distanceInMetersOutputReceiver
						.setValue(NDistanceCalculator.distance(new double[] { srcX, srcY, srcZ }, new double[] { aX, aY, aZ }));
				// An end returns the caller's own latitude and longitude, not a value
				// round-tripped through the Cartesian conversion.
				result = new double[] { aLat, aLon };
			} else { // calculated distance from point to b
				distanceInMetersOutputReceiver
						.setValue(NDistanceCalculator.distance(new double[] { srcX, srcY, srcZ }, new double[] { bX, bY, bZ }));
				result = new double[] { bLat, bLon };
			}
		}
		return result;
	}

	public static double[] getNearestPointOnPolygon(double srcLat, double srcLon, double[] latitudesSequence,
			double[] longitudesSequence, NObjectWrapper<Integer> outputIndexOfVertexClosestToReference) {
		// Returns null when the arrays are empty or differ in length. A single vertex is returned
		// as it is, without setting the index output.
		int vertexCount = latitudesSequence.length;
		if (vertexCount == 0 || vertexCount != longitudesSequence.length)
 {
			return null;
		} else if (vertexCount == 1) {
			return new double[] { latitudesSequence[0], longitudesSequence[0] };
		}
		
		double[] result = null;
		// One wrapper is reused for every segment, and getNearestPointOnSegment overwrites it on
		// each call.
		NObjectWrapper<Double> distanceWrapper = new NObjectWrapper<Double>();
		int indexOfClosestVertex = 0;
		double distanceInMeters = Double.MAX_VALUE;
		// Only consecutive pairs are visited, so n vertices give n − 1 segments.
		for (int i = 0; i < vertexCount - 1; ++ i) {
			double[] closestPointOnSegment = getNearestPointOnSegment(srcLat, srcLon, latitudesSequence[i],
					longitudesSequence[i], latitudesSequence[i + 1], longitudesSequence[i + 1], distanceWrapper);
			// The strict comparison keeps the earliest segment when distances are equal.
			if (distanceWrapper.getValue() < distanceInMeters) { // new minimal distance detected
				distanceInMeters = distanceWrapper.getValue();
				result = closestPointOnSegment;
				// Records the start vertex of the winning segment, which is i for the segment from
				// i to i + 1.
				indexOfClosestVertex = i;
			}
		}

		if (outputIndexOfVertexClosestToReference != null) {
			outputIndexOfVertexClosestToReference.setValue(indexOfClosestVertex);
		}
		return result;
	}
}
