package com.sylelix.epodroznik.navigation.datamodel;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Identifies a connection by the route ids of the source and target stops of its simple sticks,
 * in travel order. Equal when both arrays are equal.
 */
public class PConnectionRouteId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long[] sourceStopRouteIds;
    private final Long[] targetStopRouteIds;

    public PConnectionRouteId(Long[] sourceStopRouteIds, Long[] targetStopRouteIds) {
        this.sourceStopRouteIds = sourceStopRouteIds;
        this.targetStopRouteIds = targetStopRouteIds;
    }

    public Long[] getSourceStopRouteIds() {
        return sourceStopRouteIds;
    }

    public Long[] getTargetStopRouteIds() {
        return targetStopRouteIds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PConnectionRouteId)) {
            return false;
        }
        PConnectionRouteId other = (PConnectionRouteId) o;
        return Arrays.equals(sourceStopRouteIds, other.sourceStopRouteIds)
                && Arrays.equals(targetStopRouteIds, other.targetStopRouteIds);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(sourceStopRouteIds) + Arrays.hashCode(targetStopRouteIds);
    }
}
