package com.sylelix.epodroznik.tiBusinessLogic.tickets.common.checksum;

import java.util.Date;
import java.util.List;

/**
 * What the checksum of a ticket covers: id, login code, connection date and its places.
 */
public class PTicketChecksumBase {

    private final Long ticketId;
    private final String ticketLoginCode;
    private final Date connectionDate;
    private final List<PPlaceChecksumBase> places;

    /**
     * The places may come in any order, and may be null for none.
     */
    public PTicketChecksumBase(Long ticketId, String ticketLoginCode, Date connectionDate,
            List<PPlaceChecksumBase> places) {
        this.ticketId = ticketId;
        this.ticketLoginCode = ticketLoginCode;
        this.connectionDate = connectionDate;
        this.places = places;
    }

    public Long getTicketId() {
        return ticketId;
    }

    public String getTicketLoginCode() {
        return ticketLoginCode;
    }

    public Date getConnectionDate() {
        return connectionDate;
    }

    public List<PPlaceChecksumBase> getPlaces() {
        return places;
    }
}
