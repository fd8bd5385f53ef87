package com.sylelix.epodroznik.navigation.datamodel;

import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;

import java.util.ArrayList;
import java.util.List;

/**
 * One stick of a route: a ride or a walk. Compared by identity.
 */
public class PStickRoute {

    private ETransportType transportType;
    /**
     * Line number.
     */
    private String shortName;
    private String carrName;
    private String sourceCaption;
    private String targetCaption;
    /**
     * Index of the stick in the searching result, negative for sticks the route adds (walks).
     */
    private int stickIndex = -1;
    /**
     * Number of sticks of the searching result.
     */
    private int stickListSize;
    private List<PRoutePoint> regularPoints = new ArrayList<PRoutePoint>();
    private List<PRoutePoint> pointsWithGroups;
    private PStickRoute prevStick;
    private PStickRoute nextStick;
    private EStickProgress progress = EStickProgress.None;
    /**
     * The stick's line on the map, null when not known.
     */
    private List<PRouteLocation> geometry;

    public PStickRoute() {
    }

    public ETransportType getTransportType() {
        return transportType;
    }

    public void setTransportType(ETransportType transportType) {
        this.transportType = transportType;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getCarrName() {
        return carrName;
    }

    public void setCarrName(String carrName) {
        this.carrName = carrName;
    }

    public String getSourceCaption() {
        return sourceCaption;
    }

    public void setSourceCaption(String sourceCaption) {
        this.sourceCaption = sourceCaption;
    }

    public String getTargetCaption() {
        return targetCaption;
    }

    public void setTargetCaption(String targetCaption) {
        this.targetCaption = targetCaption;
    }

    /**
     * The stops in travel order: the first is the stick's begin, the last its end.
     */
    public List<PRoutePoint> getRegularPoints() {
        return regularPoints;
    }

    /**
     * Also makes this stick the parent stick of the points.
     */
    public void setRegularPoints(List<PRoutePoint> regularPoints) {
        this.regularPoints = regularPoints;
        for (PRoutePoint point : regularPoints) {
            point.setParentStick(this);
        }
    }

    /**
     * The points to list: regular points together with the group points holding some of them.
     * Without group points these are the regular points.
     */
    public List<PRoutePoint> getPointsWithGroups() {
        return pointsWithGroups != null ? pointsWithGroups : regularPoints;
    }

    /**
     * Also makes this stick the parent stick of the points.
     */
    public void setPointsWithGroups(List<PRoutePoint> pointsWithGroups) {
        this.pointsWithGroups = pointsWithGroups;
        for (PRoutePoint point : pointsWithGroups) {
            point.setParentStick(this);
        }
    }

    public PRoutePoint getFirstRegularPoint() {
        return regularPoints.isEmpty() ? null : regularPoints.get(0);
    }

    public PRoutePoint getLastRegularPoint() {
        return regularPoints.isEmpty() ? null : regularPoints.get(regularPoints.size() - 1);
    }

    public PStickRoute getPrevStick() {
        return prevStick;
    }

    void setPrevStick(PStickRoute prevStick) {
        this.prevStick = prevStick;
    }

    public PStickRoute getNextStick() {
        return nextStick;
    }

    void setNextStick(PStickRoute nextStick) {
        this.nextStick = nextStick;
    }

    /**
     * Last stick of the route.
     */
    public boolean isLastStick() {
        return nextStick == null;
    }

    /**
     * Belongs to the first stick of the searching result.
     */
    public boolean isFirstResultStick() {
        return stickIndex == 0;
    }

    /**
     * Belongs to the last stick of the searching result.
     */
    public boolean isLastResultStick() {
        return stickIndex >= 0 && stickIndex == stickListSize - 1;
    }

    /**
     * Index of the stick in the searching result, negative for sticks the route adds (walks).
     */
    public int getResultIndex() {
        return stickIndex;
    }

    public void setStickIndex(int stickIndex) {
        this.stickIndex = stickIndex;
    }

    public void setStickListSize(int stickListSize) {
        this.stickListSize = stickListSize;
    }

    public EStickProgress getProgress() {
        return progress;
    }

    public void setProgress(EStickProgress progress) {
        this.progress = progress;
    }

    public List<PRouteLocation> getGeometry() {
        return geometry;
    }

    public void setGeometry(List<PRouteLocation> geometry) {
        this.geometry = geometry;
    }

    @Override
    public String toString() {
        return transportType + " " + sourceCaption + " - " + targetCaption;
    }
}
