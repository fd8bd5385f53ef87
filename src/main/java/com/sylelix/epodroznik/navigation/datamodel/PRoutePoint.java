package com.sylelix.epodroznik.navigation.datamodel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A point of a stick: a stop, or a group point (e.g. a city) holding some of the stick's stops.
 * Compared by identity.
 */
public class PRoutePoint {

    private String caption;
    /**
     * Departure time.
     */
    private Date time;
    private Date arrivalTime;
    private boolean alreadyVisited;
    private PStickRoute parentStick;
    /**
     * Null when the location is unknown.
     */
    private PRouteLocation location;
    private Long cityId;
    private Long stopInTimeId;
    private ERoutePointType pointType = ERoutePointType.STOP;
    private int resultIndex;
    private List<PRoutePoint> children;
    private List<PRoutePoint> parents;

    public PRoutePoint() {
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Date getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(Date arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public boolean isAlreadyVisited() {
        return alreadyVisited;
    }

    public void setAlreadyVisited(boolean alreadyVisited) {
        this.alreadyVisited = alreadyVisited;
    }

    public PStickRoute getParentStick() {
        return parentStick;
    }

    void setParentStick(PStickRoute parentStick) {
        this.parentStick = parentStick;
    }

    public boolean isStickBegin() {
        return parentStick != null && parentStick.getFirstRegularPoint() == this;
    }

    public boolean isStickEnd() {
        return parentStick != null && parentStick.getLastRegularPoint() == this;
    }

    public PRouteLocation getLocation() {
        return location;
    }

    public void setLocation(PRouteLocation location) {
        this.location = location;
    }

    public boolean isLocationUnknown() {
        return location == null;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public Long getStopInTimeId() {
        return stopInTimeId;
    }

    public void setStopInTimeId(Long stopInTimeId) {
        this.stopInTimeId = stopInTimeId;
    }

    public ERoutePointType getPointType() {
        return pointType;
    }

    public void setPointType(ERoutePointType pointType) {
        this.pointType = pointType;
    }

    /**
     * Order of the point within its stick.
     */
    public int getResultIndex() {
        return resultIndex;
    }

    public void setResultIndex(int resultIndex) {
        this.resultIndex = resultIndex;
    }

    /**
     * The points this group point holds; null for a point holding none.
     */
    public List<PRoutePoint> getChildren() {
        return children;
    }

    /**
     * Also adds this point to the parents of each child.
     */
    public void setChildren(List<PRoutePoint> children) {
        this.children = children;
        for (PRoutePoint child : children) {
            if (child.parents == null) {
                child.parents = new ArrayList<PRoutePoint>();
            }
            child.parents.add(this);
        }
    }

    /**
     * The group points holding this point; null when none does.
     */
    public List<PRoutePoint> getParents() {
        return parents;
    }

    @Override
    public String toString() {
        return caption;
    }
}
