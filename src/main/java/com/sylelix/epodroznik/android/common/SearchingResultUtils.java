package com.sylelix.epodroznik.android.common;

import com.sylelix.epodroznik.android.datamodel.SubStickSellingData;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for showing the parts of search results.
 */
public class SearchingResultUtils {

    /**
     * The sub-sticks as the ticket rows list them. When they are to be shown as one, the list is a
     * single entry from the first one's source to the last one's target, with the first one's
     * carrier; otherwise the list itself.
     */
    public static List<SubStickSellingData> getSubSticksSellingDataForUI(List<SubStickSellingData> subSticks,
            boolean displayAsOne) {
        if (!displayAsOne || subSticks == null || subSticks.size() < 2) {
            return subSticks;
        }
        SubStickSellingData first = subSticks.get(0);
        SubStickSellingData joined = new SubStickSellingData();
        joined.setSourceStop(first.getSourceStop());
        joined.setTargetStop(subSticks.get(subSticks.size() - 1).getTargetStop());
        joined.setCarrierCard(first.getCarrierCard());
        joined.setCarrierBrandName(first.getCarrierBrandName());
        List<SubStickSellingData> result = new ArrayList<SubStickSellingData>();
        result.add(joined);
        return result;
    }
}
