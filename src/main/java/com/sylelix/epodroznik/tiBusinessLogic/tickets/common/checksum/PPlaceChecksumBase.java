package com.sylelix.epodroznik.tiBusinessLogic.tickets.common.checksum;

import java.util.Date;

/**
 * What the checksum of a place covers: its id and its cancel date.
 */
public class PPlaceChecksumBase {

    private final Long placeId;
    private final Date cancelDate;

    /**
     * placeId may be null when the source has no place ids; such places keep their order.
     */
    public PPlaceChecksumBase(Long placeId, Date cancelDate) {
        this.placeId = placeId;
        this.cancelDate = cancelDate;
    }

    public Long getPlaceId() {
        return placeId;
    }

    public Date getCancelDate() {
        return cancelDate;
    }
}
