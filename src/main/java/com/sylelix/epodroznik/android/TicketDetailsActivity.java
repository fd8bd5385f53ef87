package com.sylelix.epodroznik.android;

import android.content.Intent;
import android.os.Bundle;

import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.ui.activityBases.TicketDetailsActivityBase;

/**
 * Opens the details screen of the reservation's type (unpaid, active, archival, cancelled) with
 * the same extras, synchronizing the reservation first when it is not stored yet (right after a
 * payment), and goes away.
 */
public class TicketDetailsActivity extends TicketDetailsActivityBase {

	public TicketDetailsActivity() {
		super(false, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isFinishing()) {
			getTicketFromIntent(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getTicketFromIntent(intent);
	}

	@Override
	protected void onReservationAvaible(TicketDetailedReservation reservation) {
		Class<?> details;
		switch (TicketUtils.getReservationType(reservation)) {
			case UNPAYED:
				details = UnpayedTicketDetailActivity.class;
				break;
			case ACTIVE:
				details = ActiveTicketDetailsActivity.class;
				break;
			case ARCHIVAL:
				details = ArchiveTicketActivity.class;
				break;
			case CANCELLED:
				details = CancelledTicketActivity.class;
				break;
			default:
				// a rolled-back reservation has no details
				finish();
				return;
		}
		Intent intent = new Intent(getIntent());
		intent.setClass(this, details);
		startActivity(intent);
		finish();
	}
}
