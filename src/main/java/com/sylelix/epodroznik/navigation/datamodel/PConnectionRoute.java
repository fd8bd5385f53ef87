package com.sylelix.epodroznik.navigation.datamodel;

import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;

import java.util.ArrayList;
import java.util.List;

/**
 * The route of one connection: its sticks (rides and walks) in travel order.
 */
public class PConnectionRoute {

    private PConnectionRouteId id;
    private String relationCaption;
    private List<PStickRoute> sticks = new ArrayList<PStickRoute>();

    public PConnectionRoute() {
    }

    public PConnectionRouteId getId() {
        return id;
    }

    public void setId(PConnectionRouteId id) {
        this.id = id;
    }

    public String getRelationCaption() {
        return relationCaption;
    }

    public void setRelationCaption(String relationCaption) {
        this.relationCaption = relationCaption;
    }

    public List<PStickRoute> getSticks() {
        return sticks;
    }

    /**
     * Also links the given sticks to each other in list order (previous / next stick). Sticks
     * added to the list later keep their links.
     */
    public void setSticks(List<PStickRoute> sticks) {
        this.sticks = sticks;
        PStickRoute previous = null;
        for (PStickRoute stick : sticks) {
            stick.setPrevStick(previous);
            if (previous != null) {
                previous.setNextStick(stick);
            }
            previous = stick;
        }
        if (previous != null) {
            previous.setNextStick(null);
        }
    }

    /**
     * The last stick that is not a walk, null when there is none.
     */
    public PStickRoute getLastTransportStick() {
        for (int i = sticks.size() - 1; i >= 0; i--) {
            if (sticks.get(i).getTransportType() != ETransportType.FOOT) {
                return sticks.get(i);
            }
        }
        return null;
    }
}
