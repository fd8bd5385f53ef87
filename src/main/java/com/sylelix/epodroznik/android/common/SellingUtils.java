package com.sylelix.epodroznik.android.common;

import java.util.List;

/**
 * Helpers for the sale of a connection's sticks.
 */
public class SellingUtils {

    /**
     * Why a stick cannot be sold: the first of the ticket causes, else the first of the place
     * causes; null when there is none, i.e. the stick can be sold.
     */
    public static String getConnectionSellingUnavaibleMainCause(List<String> ticketCauses, List<String> placeCauses) {
        if (ticketCauses != null && !ticketCauses.isEmpty()) {
            return ticketCauses.get(0);
        }
        if (placeCauses != null && !placeCauses.isEmpty()) {
            return placeCauses.get(0);
        }
        return null;
    }
}
