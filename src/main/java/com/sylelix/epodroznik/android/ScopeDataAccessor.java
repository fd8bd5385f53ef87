package com.sylelix.epodroznik.android;

import com.sylelix.epodroznik.businessLogic.searching.ScopeDataManager;

/**
 * The scope managers of the searches. Each one keeps its data in the application data store under
 * its own tag.
 */
public class ScopeDataAccessor {

    private static final String TIMETABLES_TAG = "TIMETABLES";
    /**
     * How many recent choices must agree on a city before it becomes the scope.
     */
    private static final int TIMETABLES_MAX_SIZE = 3;

    private ScopeDataManager timetablesScopeDataManager;

    public synchronized ScopeDataManager getScopeDataManagerForTimetables() {
        if (timetablesScopeDataManager == null) {
            timetablesScopeDataManager = new ScopeDataManager(TIMETABLES_TAG, TIMETABLES_MAX_SIZE);
        }
        return timetablesScopeDataManager;
    }
}
