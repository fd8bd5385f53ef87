/*
 * Tracks a user's position along a route of sticks (linked segments between navigation points) and
 * produces a detection result for each location update. handleLocationUpdate fills in missing
 * speed and bearing and restarts all state after a jump of more than 500 from the previous fix. It
 * then either reloads nearby sticks and points from the data holder or only refreshes their
 * distances, and runs executeAnalysis. That analysis picks the current stick, finds reached points
 * (preferring expected ones), and on a stick change reports missed and next route points.
 * previousStick, lastStopOnStick, the expected sets and the nearby lists carry state between
 * calls, so updates must arrive in time order.
 */
package com.sylelix.epodroznik.navigation.impl.engine;

import com.sylelix.common.util.geo.NGeoUtils;
import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;
import com.sylelix.epodroznik.navigation.IDistanceMeasure;
import com.sylelix.epodroznik.navigation.datamodel.PRouteLocation;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;
import com.sylelix.epodroznik.navigation.datamodel.PUserLocationInfo;
import com.sylelix.epodroznik.navigation.log.ILogger;
import com.sylelix.epodroznik.navigation.log.ILoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PRouteDetectorLogic {

    /**
     * Stick chosen by the last analysis. It is null before the first detection and after
     * restartLogic, and only afterStickChange assigns a non-null value.
     */
    private PNavigationStick previousStick;
    /**
     * Last point reached by following getNextPoint while the next point belongs to the same
     * underlying stick. It feeds the approached point and the distance in each result.
     */
    private PNavigationPoint lastStopOnStick;
    /**
     * Holds the current stick's end, plus the next stick's begin when it lies within 2 of that
     * end. Points here win in getBestPoint and block unexpected points near them.
     */
    private Set<PNavigationPoint> expectedPoints = new HashSet<PNavigationPoint>();
    /**
     * Holds the current stick and its successor. A closest stick outside this set replaces the
     * current one at once.
     */
    private Set<PNavigationStick> expectedSticks = new HashSet<PNavigationStick>();
	/**
	 * Filled by loadGeoData. Sticks whose end is visited are removed while analysing.
	 */
	private List<PNavigationStick> nearbySticks;
	private List<PNavigationPoint> nearbyPoints;
	/**
	 * Centre of the last data load. Null forces a reload on the next update.
	 */
	private PRouteLocation lastGeoUpdateLocation;
	private final INavigationDataHolder navigationData;

	private ILogger logger;
	private IDistanceMeasure distanceMeasure;

	/**
	 * Ascending by current distance. It compares the sign of the long difference instead of
	 * casting it to int, so large gaps keep their order.
	 */
	private final Comparator<PNavigationStick> byDistanceStickComparator = new Comparator<PNavigationStick>() {
		@Override
		public int compare(PNavigationStick s1, PNavigationStick s2) {
			final long x = s1.getCurrentDistance() - s2.getCurrentDistance();
			if (x < 0) {
				return -1;
			} else if (x > 0) {
				return 1;
			}
			return 0;
		}
	};

	/**
	 * Orders reached route points by their stick's place in the result, then by their own result
	 * index within that stick.
	 */
	private final Comparator<PRoutePoint> byResultIndexComparator = new Comparator<PRoutePoint>() {
		@Override
		public int compare(PRoutePoint p1, PRoutePoint p2) {
			int stickResultIndex1 = calculateStickIndex(p1.getParentStick());
			int stickResultIndex2 = calculateStickIndex(p2.getParentStick());
			int stickResultIndexDiff = stickResultIndex1 - stickResultIndex2;
			if (stickResultIndexDiff == 0) {
				return p1.getResultIndex() - p2.getResultIndex();
			} else {
				return stickResultIndexDiff;
			}
		}

		// A stick with result index i maps to 2i. A stick with a negative index maps to 2p+1,
		// where p is its predecessor's index, so a predecessor at 3 gives 7, between 6 and 8.
		// Without a predecessor it maps to -1, ahead of everything.
		private int calculateStickIndex(PStickRoute stick) {
			int stickResultIndex = stick.getResultIndex();
			if (stickResultIndex < 0) {
				PStickRoute prevStick = stick.getPrevStick();
				if (prevStick == null) {
					return -1;
				}
				return prevStick.getResultIndex() * 2 + 1;
			}
			return stickResultIndex * 2;
		}
	};

	public PRouteDetectorLogic(ILoggerFactory loggerFactory, IDistanceMeasure distanceMeasure, INavigationDataHolder navigationData) {
		this.distanceMeasure = distanceMeasure;
		this.navigationData = navigationData;
		logger = loggerFactory.getClassLogger(this);
	}

	/**
	 * Null inputs count as far. Exactly 350 counts as near, because the test is strict.
	 */
	public boolean isFarFromStop(PRouteLocation userLocation, PRoutePoint stop) {
		if (userLocation == null || stop == null) {
			return true;
		}
		return 350L < distanceMeasure.distance(userLocation, stop.getLocation());
	}

	/**
	 * Detects if user is travelling.
	 */
	public PRouteDetectionResult checkTravelling(PUserLocationInfo userLocationInfo, PUserLocationInfo previousLocationInfo) {
		// Fills in speed and bearing and sets only the travelling flag. No stick or point analysis
		// runs, so reached points stay empty.
		PRouteDetectionResult result = new PRouteDetectionResult();
		fillLocationInfo(userLocationInfo, previousLocationInfo);
		setIsTravelling(userLocationInfo, result);
		return result;
	}

	/**
	 * Resets calculations.
	 */
	public void restartLogic(PUserLocationInfo userLocationInfo) {
		// Clearing previousStick makes updateExpectations empty both sets. Clearing
		// lastGeoUpdateLocation forces loadGeoData on the next analysis.
		navigationData.resetData();
		previousStick = null;
		lastGeoUpdateLocation = null;
		updateExpectations();
	}

	/**
	 * A null previous fix counts as discontinuous, so the first update always restarts. The reload
	 * check runs after any restart, so a restart always triggers a full load.
	 */
	public PRouteDetectionResult handleLocationUpdate(PUserLocationInfo userLocationInfo, PUserLocationInfo previousLocationInfo) {
		fillLocationInfo(userLocationInfo, previousLocationInfo);
		if (isDiscontinous(userLocationInfo, previousLocationInfo)) {
			log("Non continous update");
			restartLogic(userLocationInfo);
		}
		return executeAnalysis(userLocationInfo, isDataUpdateRequired(userLocationInfo));
	}

	/**
	 * Derives values only from a previous fix less than 7000 after this one, taking creation times
	 * as milliseconds. Speed is distance*1000/delta, so 40 over 2000 ms gives 20 per second.
	 */
	private void fillLocationInfo(PUserLocationInfo userLocationInfo, PUserLocationInfo previousLocationInfo) {
		if (previousLocationInfo == null) {
			return;
		}

		long timeDelta = userLocationInfo.getCreationTime() - previousLocationInfo.getCreationTime();
		if (timeDelta >= 7000L) {
			return;
		}
		if (!userLocationInfo.hasSpeed()) {
			float speed = (float) (distanceMeasure.distance(userLocationInfo.getLocation(), previousLocationInfo.getLocation()) * 1000.0 / timeDelta);
			userLocationInfo.setSpeed(speed);
		}
		if (!userLocationInfo.hasBearing()) {
			// With an unchanged position no bearing can be computed, so the previous bearing is
			// carried over when it exists.
			if (userLocationInfo.getLocation().equals(previousLocationInfo.getLocation())) {
				if (previousLocationInfo.hasBearing()) {
					userLocationInfo.setBearing(previousLocationInfo.getBearing());
				}
			} else {
				float bearing = (float) NGeoUtils.getInitialBearing(previousLocationInfo.getLocation().getLatitude(), previousLocationInfo.getLocation().getLongitude(),
						userLocationInfo.getLocation().getLatitude(), userLocationInfo.getLocation().getLongitude());
				userLocationInfo.setBearing(bearing);
			}
		}
	}

	/**
	 * Treats a jump of more than 500 from the previous fix as a break in the track.
	 */
	private boolean isDiscontinous(PUserLocationInfo userLocationInfo, PUserLocationInfo previousLocationInfo) {
		if (previousLocationInfo == null) {
			return true;
		}
		double distance = distanceMeasure.distance(userLocationInfo.getLocation(), previousLocationInfo.getLocation());
		return 500.0 < distance;
	}

	/**
	 * Reloads when no load happened yet or the user is more than 500 from the last load centre.
	 */
	private boolean isDataUpdateRequired(PUserLocationInfo userLocationInfo) {
		if (lastGeoUpdateLocation == null) {
			return true;
		}
		double distance = distanceMeasure.distance(userLocationInfo.getLocation(), lastGeoUpdateLocation);
		return 500.0 < distance;
	}

	/**
	 * Analyze user data and set travel state + information about passed stops
	 * 
	 * Also save last reached stop
	 */
	private synchronized PRouteDetectionResult executeAnalysis(PUserLocationInfo userLocationInfo, boolean updateDataRequired) {

		PRouteDetectionResult result = new PRouteDetectionResult();
		// Accuracy is truncated to int and becomes 0 when missing. That shrinks both the load
		// radius and the reach test.
		int accuracy = userLocationInfo.hasAccuracy() ? (int) userLocationInfo.getAccuracy() : 0;

		if (updateDataRequired) {
			loadGeoData(userLocationInfo, accuracy);
		} else {
			updateGeoData(userLocationInfo);
		}

		// Update current stick
		PNavigationStick stick = previousStick;

		// With no nearby sticks the stick stays previousStick and the result is marked lost.
		if (nearbySticks.size() > 0) {
			stick = updateCurrentStick(userLocationInfo, accuracy);
			// On the first detection the expected sets are empty, so they are seeded with the
			// stick's end, and with its begin when the stick starts the chain. afterStickChange
			// then leaves this seed in place.
			if (previousStick == null) {
				expectedPoints.add(stick.getEnd());
				if (stick.getPreviousStick() == null) {
					expectedPoints.add(stick.getBegin());
				}
			}

		} else {
			result.setLost(true);
		}

		// Check if nearby any stop
		List<PNavigationPoint> nearbyPointsForDetectors = getPossibleReachedPoints(accuracy);

		if (!nearbyPointsForDetectors.isEmpty()) {
			// Expected points are tried first. The nearest unexpected point is used only if
			// verifyBestUnexpected accepts it.
			PNavigationPoint point = getBestPoint(nearbyPointsForDetectors, true);
			if (point == null) {
				PNavigationPoint best = getBestPoint(nearbyPointsForDetectors, false);
				point = verifyBestUnexpected(best, userLocationInfo);
				if (point != null) {
					log("Unexpected point: " + point);
				}
			}
			if (point != null) {
				// Every unvisited point within 2 of the chosen one is marked visited, and its
				// route point and children go into the result.
				fillStopsToReturn(getSameRoutePoints(point, nearbyPoints), result.getReachedPoints());
			}
		}

		// Marking points visited can finish sticks, so it advances past sticks with visited ends
		// but never beyond the last stick in the chain.
		while (stick != null && stick.getNextStick() != null && stick.getEnd().isVisited()) {
			nearbySticks.remove(stick);
			stick = stick.getNextStick();
		}

		// Also runs on the first detection, because previousStick is null then.
		if (stick != null && !stick.equals(previousStick)) {
			afterStickChange(stick, result);
		}
		// Without a known speed the result keeps its default travelling state.
		if (userLocationInfo.hasSpeed()) {
			setIsTravelling(userLocationInfo, result);
		}
		if (lastStopOnStick != null && lastStopOnStick.isNearby()) {
			result.setApproachedTo(lastStopOnStick.getRoutePoint());
		}
		// Reached points from several points or stick children are put into route order.
		if (result.getReachedPoints().size() > 1) {
			Collections.sort(result.getReachedPoints(), byResultIndexComparator);
		}
		if (lastStopOnStick != null) {
			calculateDistance(result);
		}
		return result;
	}
	
	/**
	 * Distance to the edge of the reach radius of lastStopOnStick or of the point after it,
	 * whichever is smaller, clamped at 0. For example, last 900 with radius 100 gives 800, next
	 * 500 with radius 50 gives 450, and the result is 450. With no next point only the last stop
	 * counts, through Long.MAX_VALUE.
	 */
	private void calculateDistance(PRouteDetectionResult result) {
		final long lastStopDistance = lastStopOnStick.getCurrentDistance() - lastStopOnStick.getReachedRadius();
		final PNavigationPoint nextStop = lastStopOnStick.getNextPoint();
		final long nextStopDistance = nextStop != null ? nextStop.getCurrentDistance() - nextStop.getReachedRadius() : Long.MAX_VALUE;
		final long distance = Math.min(nextStopDistance, lastStopDistance);
		result.setDistanceFromNext((int)Math.max(0, distance));
	}

    private void setIsTravelling(PUserLocationInfo userLocationInfo, PRouteDetectionResult result) {
        float speed = userLocationInfo.getSpeed();
		// Strictly above 4.0 per second. verifyBestUnexpected uses the same threshold.
		boolean isTravelling = speed > 4.0F;
		result.setTraveling(isTravelling);
    }

	/**
	 * Recomputes distances for the already loaded sticks and points without querying the data
	 * holder.
	 */
	private void updateGeoData(PUserLocationInfo userLocationInfo) {
        final PRouteLocation location = userLocationInfo.getLocation();
        for (PNavigationStick stick : nearbySticks) {
            stick.calculateAndSetDistance(location);
        }
        for (PNavigationPoint stop : nearbyPoints) {
        	stop.calculateAndSetDistance(location);
        }
    }

    private void loadGeoData(PUserLocationInfo userLocationInfo, int accuracy) {
        log("Updating geo data");
		// The base radius is accuracy+3000, narrowed to accuracy+1000 while the current stick is
		// urban.
		int radius = accuracy + 3000;
		if (previousStick != null && previousStick.isUrban()) {
			radius = accuracy + 1000;
		}
        
		nearbySticks = navigationData.updateAndGetSticksWithinRadius(userLocationInfo.getLocation(), radius);
		nearbyPoints = navigationData.updateAndGetPointsWithinRadius(userLocationInfo.getLocation(), radius);
		
		// While nothing is found, the radius grows by the growth-rate constant and the query is
		// filtered by type. RAIL is always included, and BUS only below 20000. The search gives up
		// once the grown radius reaches 100000, leaving the lists empty so the result is lost.
		while (nearbySticks.isEmpty()) {
			radius *= PRouteDetectorConstants.FULL_ANAYSIS_RADIUS_GROWTH_RATE;
			if (radius >= 100000) {
				break;
			}

			final Set<EPointType> typesToFilter = new HashSet<EPointType>();
			typesToFilter.add(EPointType.RAIL);
			//only rail for long ranges
			if (radius < 20000) {
				typesToFilter.add(EPointType.BUS);
			}

			nearbySticks = navigationData.getSticksWithinRadius(userLocationInfo.getLocation(), radius,
					(long) (radius * 0.75), typesToFilter);
			nearbyPoints = navigationData.getPointsWithinRadius(userLocationInfo.getLocation(), radius, typesToFilter);
		}
        // Set even when the search gave up, so the next reload waits until the user moves more
        // than 500.
        lastGeoUpdateLocation = userLocationInfo.getLocation();
    }

    /**
     * The strategy:
     * 
     * 1. If previously detected rail stick and user heading towards its end-point, keep this
     * stick. Otherwise reduce its distance by a safe radius.
     * 2. Choose the closest stick. If there was a current stick, keep it only when the closest
     * one is its expected successor and user still heads to the current stick's end.
     * 3. If we know direction, choose among close sticks the one whose end best matches the
     * user's bearing. Otherwise choose the close stick with the highest begin sequence number.
     */
    private PNavigationStick updateCurrentStick(PUserLocationInfo userLocationInfo, int accuracy) {
    	// Follows the strategy above, working from previousStick.
    	PNavigationStick stick = previousStick;
		
		// Skips finished sticks and removes them so the sort cannot pick them. This can end at
		// null past the last stick.
		while (stick != null && stick.getEnd().isVisited()) {
			nearbySticks.remove(stick);
			stick = stick.getNextStick();
		}
		
		if (stick != null) {
			// Keep a rail stick while the user still heads towards its end
            if (stick.getPointsType() == EPointType.RAIL && isHeadingTo(userLocationInfo, stick.getEnd().getLocation(),
                    80.0F)) {
                return stick;
            }
            else{
            	// Pulls the current stick 150 closer so it tends to stay first after sorting.
            	stick.updateDistance(-150);
        	}
        }
        Collections.sort(nearbySticks, byDistanceStickComparator);

        if (nearbySticks.size() > 0) {
            stick = nearbySticks.get(0);

            if (previousStick != null) {
                // The closest stick wins outright when it is the current one, is not expected, or
                // the current stick's end is already visited.
                if (stick.equals(previousStick) || !expectedSticks.contains(stick)
                		|| previousStick.getEnd().isVisited()) {
                    return stick;
                }
                if (isHeadingTo(userLocationInfo, previousStick.getEnd().getLocation(), 90.0F)) {
                	log("Still heading to target");
                    return previousStick;
                }
                log("Not heading to target");
                return stick;
            }
            // 181 exceeds any folded difference, so the first candidate in the window is always
            // accepted.
            double bestBearingDiff = 181;
            // The window holds sticks closer than the nearest distance plus 10. With the nearest
            // at 40, sticks under 50 qualify, and the sorted order allows breaking at the first
            // one beyond.
            long x = stick.getCurrentDistance() + 10L;

            if (userLocationInfo.hasBearing()) {

                for (PNavigationStick otherStick : nearbySticks) {
                    if (otherStick.getCurrentDistance() >= x) {
                        break;
                    }
                    double stickBearing = NGeoUtils.getInitialBearing(userLocationInfo.getLocation().getLatitude(),
                            userLocationInfo.getLocation().getLongitude(), otherStick.getEnd().getLocation().getLatitude(),
                            otherStick.getEnd().getLocation().getLongitude());
                    // Folds differences above 180, so bearings 350 and 10 differ by 20.
                    double bearingDiff = Math.abs(userLocationInfo.getBearing() - stickBearing);
                    if (bearingDiff > 180) {
                        bearingDiff =  360 - bearingDiff;
                    }
                    if (bearingDiff < bestBearingDiff) {
                    	stick = otherStick;
                        bestBearingDiff = bearingDiff;
                    }

                }
            } else {
                // Without a bearing, it picks the highest begin sequence number. Ties keep the
                // closer stick.
                int srcStopSeq = stick.getBegin().getSequenceNumber();
                for (PNavigationStick otherStick : nearbySticks) {
                    if (otherStick.getCurrentDistance() < x) {
                        if (otherStick.getBegin().getSequenceNumber() > srcStopSeq) {
                        	srcStopSeq = otherStick.getBegin().getSequenceNumber();
                            stick = otherStick;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        return stick;
    }
    
    /**
     * Marks not yet visited points at the same location as the arrived stop as visited and returns them as 'reached stops'
     * @param arrivedPoint last detected stop
     * @param nearbyPoints all stops detected nearby user position
     * 
     */
    
    private List<PNavigationPoint> getSameRoutePoints(PNavigationPoint arrivedPoint, List<PNavigationPoint> nearbyPoints) {

    	// Includes arrivedPoint itself. Marking points visited here stops them from being reported
    	// again on later updates.
    	List<PNavigationPoint> realStops = new ArrayList<PNavigationPoint>();

        PRouteLocation location = arrivedPoint.getLocation();

        for (PNavigationPoint point : nearbyPoints) {
            if (arrivedPoint == point || isInTheSameLocation(location, point)) {
                if (!point.isVisited()) {
                	point.markVisited();
                	realStops.add(point);
				}
            }
        }
        return realStops;
    }

	/**
	 * Points without a route point are skipped together with their children. Children follow their
	 * parent in the list.
	 */
	private void fillStopsToReturn(List<PNavigationPoint> nearbyPoints, List<PRoutePoint> reachedPoints) {
		for (PNavigationPoint item: nearbyPoints) {
			PRoutePoint route = item.getRoutePoint();
			if (route != null) {
				reachedPoints.add(route);
				if (item.getChildren() != null) {
					reachedPoints.addAll(item.getChildren());
				}
			}
		}
	}

	/**
	 * Null input returns null. A candidate is rejected when it has no route point, is visited,
	 * lies on another underlying stick while speed is above 4, or lies within the sum of reach
	 * radii of an expected non-foot point. For example, radii 50 and 30 reject anything under 80.
	 */
	private PNavigationPoint verifyBestUnexpected(PNavigationPoint point, PUserLocationInfo userLocationInfo) {
		if (point != null) {
        	if (point.getRoutePoint() == null) {
				log("Rejecting simple unexpected point: " + point);
				return null;
			}
        	if (point.isVisited()) {
	            log("Rejecting already visited unexpected point: " + point);
				return null;
			}
	        if (previousStick != null && !previousStick.getStick().equals(point.getStick())) {
	            if (userLocationInfo.hasSpeed() && userLocationInfo.getSpeed() > 4.0F) {
	                log("Rejecting unexpected not visited stop - due to speed: " + point);
					return null;
				}
	        }
	        for (PNavigationPoint expectedPoint : expectedPoints) {

	        	if (expectedPoint.getStick().getTransportType() != ETransportType.FOOT  && 
	        			(expectedPoint.calculateDistance(point.getLocation()) < (expectedPoint.getReachedRadius() + point.getReachedRadius()))) {
	                log("Rejecting stop nearby expected one");
					return null;
	            }
	        }
        }
        return point;
    }

	private void afterStickChange(PNavigationStick stick, PRouteDetectionResult result) {
		log("Changed stick to " + stick);
		if (previousStick != null) {
			// Walks back over unvisited points from the new stick's begin and reports the first
			// one with a route point as missed. The walk stops at the first visited point.
			PNavigationPoint somePoint = stick.getBegin();
			while (somePoint != null && !somePoint.isVisited()) {
				if (somePoint.getRoutePoint() != null) {
					result.setMissedPoint(somePoint.getRoutePoint());
					break;
				}
				somePoint = somePoint.getPreviousPoint();
			}
		}
        // Recomputed only when the underlying stick changes. It follows next points while they
        // stay on the same stick.
        if (previousStick == null || !stick.getStick().equals(previousStick.getStick())) {
            PNavigationPoint last = stick.getEnd();
            while (last.getNextPoint() != null && last.getStick().equals(last.getNextPoint().getStick())) {
                last = last.getNextPoint();
            }
            lastStopOnStick = last;
        }
		// Expectations are refreshed only on a real change, so the first-detection seed survives.
		boolean stickChanged = previousStick != null;
		previousStick = stick;
		if (stickChanged) {
			updateExpectations();
		}
		// The next route point is the first point from the stick's end onward that has one.
		PNavigationPoint point = this.previousStick.getEnd();
		while (point != null && point.getRoutePoint() == null) {
			point = point.getNextPoint();
		}
		if (point != null) {
			result.setNextRoutePoint(point.getRoutePoint());
		}
		result.setStick(this.previousStick.getStick());
	}

    private boolean isInTheSameLocation(PRouteLocation location, PNavigationPoint point) {
        // Strictly under 2 counts as the same place.
        if (point.calculateDistance(location) < 2L) {
            return true;
        }
        return false;
    }


	/**
     * Returns nearest point. Requires all points to have accessible distance set.
     */
    private PNavigationPoint getBestPoint(List<PNavigationPoint> nearbyPoints, boolean onlyExpected) {
        // Returns null when no point qualifies. Ties keep the earlier point, and distances at or
        // above Long.MAX_VALUE/2 are never chosen.
        PNavigationPoint best = null;
        long distance = Long.MAX_VALUE / 2;
        for (PNavigationPoint point : nearbyPoints) {
        	if (onlyExpected && !expectedPoints.contains(point)) {
				continue;
			}
        	if (point.getCurrentDistance() < distance) {
                distance = point.getCurrentDistance();
                best = point;
            }
        }
        return best;
    }

    /**
     * Returns false without a bearing. The check wraps at 360, so with threshold 80 bearings 355
     * and 5 differ by 350, which exceeds 280 and counts as heading.
     */
    private boolean isHeadingTo(PUserLocationInfo userLocationInfo, PRouteLocation location, float threshold) {
        if (userLocationInfo.hasBearing()) {
            PRouteLocation curLocation = userLocationInfo.getLocation();
            double bearing = NGeoUtils.getInitialBearing(curLocation.getLatitude(), curLocation.getLongitude(), location.getLatitude(),
                    location.getLongitude());
            float diff = Math.abs((float) bearing - userLocationInfo.getBearing());
            if (diff < threshold || diff > (360 - threshold)) {
                return true;
            } 
        }
        return false;
    }

    /**
     * Returns candidates for stops which user really reached. 
     * Main checks are in getBestPoint.
     */
	private ArrayList<PNavigationPoint> getPossibleReachedPoints(int accuracy) {
		ArrayList<PNavigationPoint> possiblePoints = new ArrayList<PNavigationPoint>();
		for (PNavigationPoint point : nearbyPoints) {
			boolean reached = point.isReached(accuracy);
			if (reached) {
				possiblePoints.add(point);
			}
		}
		return possiblePoints;
	}

	/**
	 * Rebuilt from previousStick. With no stick both sets stay empty.
	 */
	private void updateExpectations() {
		expectedPoints.clear();
		expectedSticks.clear();

		PNavigationStick currentStick = previousStick;

		if (currentStick != null) {
			expectedSticks.add(currentStick);
			
			expectedPoints.add(previousStick.getEnd());
			PNavigationStick nextStick = previousStick.getNextStick();
			if (nextStick != null) {
				expectedSticks.add(nextStick);
				if (isInTheSameLocation(previousStick.getEnd().getLocation(), nextStick.getBegin())) {
					expectedPoints.add(nextStick.getBegin());
				}
			}
		}
	}

	/**
	 * Every message is written at info level.
	 */
	private void log(String msg) {
        logger.info(msg);
    }
}
