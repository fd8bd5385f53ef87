/*
 * Orders place checksums by place id, smallest first, with a null checksum or a null id sorted
 * after every non-null one. compare settles the checksum-level nulls itself and hands both ids to
 * compareLong, which applies the same rule before Long.compareTo.
 */
package com.sylelix.epodroznik.tiBusinessLogic.tickets.common.checksum.comparison;

import com.sylelix.epodroznik.tiBusinessLogic.tickets.common.checksum.PPlaceChecksumBase;

import java.util.Comparator;

public class PPlaceChecksumBaseComparator implements Comparator<PPlaceChecksumBase> {

    @Override
    public int compare(PPlaceChecksumBase checksumA, PPlaceChecksumBase checksumB) {
        if (checksumA == null) {
            return checksumB == null ? 0 : 1;
        } else if (checksumB == null) {
            return -1;
        }

        return compareLong(checksumA.getPlaceId(), checksumB.getPlaceId());
    }

    private int compareLong(Long valueA, Long valueB) {
        if (valueA == null) {
            return valueB == null ? 0 : 1;
        } else if (valueB == null) {
            return -1;
        }

        return valueA.compareTo(valueB);
    }
}
