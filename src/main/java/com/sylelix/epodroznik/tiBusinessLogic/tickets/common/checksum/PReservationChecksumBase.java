package com.sylelix.epodroznik.tiBusinessLogic.tickets.common.checksum;

import java.util.Date;
import java.util.List;

/**
 * What the checksum of a reservation covers: its payment, commit and rollback dates and its
 * tickets.
 */
public class PReservationChecksumBase {

    private final Date paymentDate;
    private final Date commitDate;
    private final Date rollbackDate;
    private final List<PTicketChecksumBase> tickets;

    /**
     * The tickets may come in any order, and may be null for none.
     */
    public PReservationChecksumBase(Date paymentDate, Date commitDate, Date rollbackDate,
            List<PTicketChecksumBase> tickets) {
        this.paymentDate = paymentDate;
        this.commitDate = commitDate;
        this.rollbackDate = rollbackDate;
        this.tickets = tickets;
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public Date getCommitDate() {
        return commitDate;
    }

    public Date getRollbackDate() {
        return rollbackDate;
    }

    public List<PTicketChecksumBase> getTickets() {
        return tickets;
    }
}
