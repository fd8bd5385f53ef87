package com.sylelix.epodroznik.navigation.datamodel;

/**
 * One location fix of the user. Speed, bearing and accuracy are optional.
 */
public class PUserLocationInfo {

    private final PRouteLocation location;
    /**
     * Milliseconds, same clock as System.currentTimeMillis.
     */
    private final long creationTime;
    private boolean hasSpeed;
    /**
     * Metres per second.
     */
    private float speed;
    private boolean hasBearing;
    /**
     * Degrees clockwise from north.
     */
    private float bearing;
    private boolean hasAccuracy;
    /**
     * Metres.
     */
    private float accuracy;

    public PUserLocationInfo(PRouteLocation location, long creationTime) {
        this.location = location;
        this.creationTime = creationTime;
    }

    public PRouteLocation getLocation() {
        return location;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public boolean hasSpeed() {
        return hasSpeed;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        hasSpeed = true;
    }

    public boolean hasBearing() {
        return hasBearing;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
        hasBearing = true;
    }

    public boolean hasAccuracy() {
        return hasAccuracy;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
        hasAccuracy = true;
    }
}
