/*
 * Read-only view of a reservation: its tickets plus its payment, commit and rollback dates.
 */
package com.sylelix.epodroznik.android.common.ticket.interfaces;

import java.util.Collection;
import java.util.Date;

/*
 * Dane rezerwacji
 */
public interface IReservationData {
	public Collection<ITicketData> getTicketData();
	public Date getPaymentDate();
	public Date getCommitDate();
	public Date getRollbackDate();
}
