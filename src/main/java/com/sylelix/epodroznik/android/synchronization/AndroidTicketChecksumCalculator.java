package com.sylelix.epodroznik.android.synchronization;

import com.sylelix.epodroznik.android.common.ticket.interfaces.IPlaceData;
import com.sylelix.epodroznik.android.common.ticket.interfaces.IReservationData;
import com.sylelix.epodroznik.android.common.ticket.interfaces.ITicketData;
import com.sylelix.epodroznik.android.datamodel.Watermark;
import com.sylelix.epodroznik.tiBusinessLogic.tickets.common.checksum.PPlaceChecksumBase;
import com.sylelix.epodroznik.tiBusinessLogic.tickets.common.checksum.PReservationChecksumBase;
import com.sylelix.epodroznik.tiBusinessLogic.tickets.common.checksum.PTicketChecksumBase;
import com.sylelix.epodroznik.tiBusinessLogic.tickets.common.checksum.PTicketChecksumCalculator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The checksums the ticket sync compares with the server's. Reservations and tickets are read
 * through the common ticket interfaces (the stored ones and the server's wrappers alike) and
 * summed by the shared PTicketChecksumCalculator, so the server computes the same numbers. The
 * interfaces carry no place ids: places keep their order.
 */
public class AndroidTicketChecksumCalculator {

	private final PTicketChecksumCalculator calculator = new PTicketChecksumCalculator();

	public long checksum(IReservationData reservation) {
		List<PTicketChecksumBase> tickets = new ArrayList<PTicketChecksumBase>();
		if (reservation.getTicketData() != null) {
			for (ITicketData ticket : reservation.getTicketData()) {
				tickets.add(toBase(ticket));
			}
		}
		return calculator.checksum(new PReservationChecksumBase(reservation.getPaymentDate(),
				reservation.getCommitDate(), reservation.getRollbackDate(), tickets));
	}

	public long checksum(ITicketData ticket) {
		return calculator.checksum(toBase(ticket));
	}

	/**
	 * Covers what the stored watermark takes from the server's (id, reveal and critical-SMS dates,
	 * refresh flag) and whether its content file is there: a watermark without its content differs
	 * from the server's, which is computed with contentReady true.
	 */
	public long checksum(Watermark watermark, boolean contentReady) {
		long hash = 17;
		hash = 31 * hash + watermark.getTicketId();
		hash = 31 * hash + (watermark.getWatermarkId() != null ? watermark.getWatermarkId().longValue() : -1L);
		hash = 31 * hash + time(watermark.getRevealDate());
		hash = 31 * hash + time(watermark.getCriticalDate());
		hash = 31 * hash + (watermark.getRequiresRefresh() ? 1 : 0);
		hash = 31 * hash + (contentReady ? 1 : 0);
		return hash;
	}

	private static long time(Date date) {
		return date != null ? date.getTime() : -1L;
	}

	private static PTicketChecksumBase toBase(ITicketData ticket) {
		List<PPlaceChecksumBase> places = new ArrayList<PPlaceChecksumBase>();
		if (ticket.getPlaceData() != null) {
			for (IPlaceData place : ticket.getPlaceData()) {
				places.add(new PPlaceChecksumBase(null, place.getCancelDate()));
			}
		}
		return new PTicketChecksumBase(ticket.getTicketId(), ticket.getTicketLoginCode(), ticket.getConnectionDate(),
				places);
	}
}
