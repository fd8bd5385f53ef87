/*
 * Orders ticket checksums by ticket id ascending, putting null checksums and null ids after all
 * non-null ones; compare resolves the object nulls, then compareLong resolves the id nulls before
 * Long.compareTo.
 */
package com.sylelix.epodroznik.tiBusinessLogic.tickets.common.checksum.comparison;

import com.sylelix.epodroznik.tiBusinessLogic.tickets.common.checksum.PTicketChecksumBase;

import java.util.Comparator;

public class PTicketChecksumBaseComparator implements Comparator<PTicketChecksumBase> {

    @Override
    public int compare(PTicketChecksumBase checksumA, PTicketChecksumBase checksumB) {
        if (checksumA == null) {
            // Two nulls tie at 0, and a lone null on the left returns 1 so that it sorts last.
            return checksumB == null ? 0 : 1;
        } else if (checksumB == null) {
            return -1;
        }

        return compareLong(checksumA.getTicketId(), checksumB.getTicketId());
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
