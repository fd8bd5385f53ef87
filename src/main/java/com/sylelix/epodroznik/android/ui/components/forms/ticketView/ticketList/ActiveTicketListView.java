/*
 * Ticket list view whose footer holds the show-ticket, watermark and change-holder buttons. The
 * constructor inflates the footer layout. setController must supply an ActiveTicketsListController
 * before prepareMainButton runs. prepareMainButton reads the reservation type and sets each
 * button's visibility and text. It also attaches click handlers, which either forward to the
 * active flow controller or start the payment activity for an unpaid reservation.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.TicketBuyPayActivity;
import com.sylelix.epodroznik.android.adapters.TicketDetailsAdapter;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.ETicketType;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TicketReservation;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ActiveTicketViewFlowController;

/**
 * Komponent pokazujący bilety które są aktywne
 */
public class ActiveTicketListView extends TicketsListView {

	/**
	 * Both buttons are looked up in prepareMainButton and stay null until it runs.
	 */
	private Button showTicketButton;
	private Button showTicketWithWatermark;
	private ActiveTicketsListController controller;
	/**
	 * Set through setActivity. If it is still null, the unpaid click handler does nothing.
	 */
	private Activity activity;

	/**
	 * Konstruktor
	 */
	public ActiveTicketListView(Context context, AttributeSet attr) {
		super(context, attr);

		// Inflating here makes the footer buttons exist before prepareMainButton looks them up.
		decorate(this);
	}

	public void setShowTicketItemClickable(boolean clickable) {
		// Must be called after prepareMainButton, which assigns showTicketButton.
		showTicketButton.setClickable(clickable);
	}

	@Override
	public void setController(ITicketsListController aCtrl) {
		super.setController(aCtrl);
		// Any other controller type throws ClassCastException here.
		controller = (ActiveTicketsListController) aCtrl;
	}

	/**
	 * Example: with one ticket, the button shows only when that ticket is ACTIVE or ARCHIVAL. With
	 * two tickets of any type, it shows.
	 */
	public boolean isShowTicketButtonVisible(int ticketCount, ETicketType tType) {
		/*
		 * show button if there is more than 1 ticket, or if the single ticket is
		 * active or archival
		 */
		return (ticketCount > 1 || tType == ETicketType.ACTIVE
				|| tType == ETicketType.ARCHIVAL);
	}

	public void updateTicketButtonVisible(int ticketCount, ETicketType tType,
			boolean isWatermarkVisible) {
		// When visible, the text is the bold, enlarged "show ticket" label with the QR line under
		// it.
		if (isShowTicketButtonVisible(ticketCount, tType)) {
			setButtonText(
					showTicketButton,
					getResources().getString(R.string.ep_str_active_ticket_show_ticket),
					getResources()
							.getString(
									R.string.ep_str_tickets_view_list_show_ticket_button_additional_QR));
			showTicketButton.setVisibility(View.VISIBLE);
		} else {
			showTicketButton.setVisibility(View.GONE);
		}

		if (isWatermarkVisible) {
			setButtonText(
					showTicketWithWatermark,
					getResources().getString(R.string.ep_str_active_ticket_show_ticket),
					getResources()
							.getString(
									R.string.ep_str_tickets_view_list_show_ticket_button_additional_Watermark));
			showTicketWithWatermark.setVisibility(View.VISIBLE);
		} else {
			showTicketWithWatermark.setVisibility(View.GONE);
		}
	}

	/**
	 * Example: with one ACTIVE ticket, the button shows only if TicketUtils.canBeChanged allows
	 * it. Any count above one shows it regardless.
	 */
	public boolean isHolderButtonVisible(int ticketCount, ETicketType tType,
			Ticket ticket) {
		return (ticketCount > 1 || (tType == ETicketType.ACTIVE && TicketUtils
				.canBeChanged(ticket)));
	}

	public void updateHolderButtonVisible(int ticketCount, ETicketType tType,
			Ticket ticket) {
		if (isHolderButtonVisible(ticketCount, tType, ticket)) {
			btnChangeHolder.setVisibility(View.VISIBLE);
		} else {
			btnChangeHolder.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns at the first ticket flagged for a watermark. An empty adapter gives false.
	 */
	private boolean isWatermarkVisible(TicketDetailsAdapter ticketsList) {
		boolean result = false;

		for (int i = 0; i < ticketsList.getCount(); i++) {
			Ticket t = ticketsList.getItem(i).getTicket();
			if (t.getShouldHaveWatermark()) {
				return true;
			}
		}

		return result;
	}

	public void prepareMainButton() {
		TicketReservation.EReservationType eType = ((TicketUtils.getReservationType(controller
				.getReservation())));

		showTicketButton = (Button) findViewById(R.id.components_tickets_view_list_show_ticket_button);
		showTicketWithWatermark = (Button) findViewById(R.id.components_tickets_view_list_show_ticket_watermark_button);

		switch (eType) {
			case ARCHIVAL:
				// The type comes from the first adapter item, so the adapter must not be empty.
				// For archival reservations the holder button is always hidden.
				boolean archWatermarkVisible = isWatermarkVisible(controller.getAdapter());
				ETicketType artType = TicketUtils.getTicketType(controller.getAdapter()
						.getItem(0).getTicket());
				updateTicketButtonVisible(controller.getAdapter().getCount(), artType,
						archWatermarkVisible);
				btnChangeHolder.setVisibility(View.GONE);
				break;
			case ACTIVE:
				boolean actWatermarkVisible = isWatermarkVisible(controller.getAdapter());
				ETicketType actType = TicketUtils.getTicketType(controller.getAdapter()
						.getItem(0).getTicket());
				int ticketCount = controller.getAdapter().getCount();
				updateTicketButtonVisible(ticketCount, actType, actWatermarkVisible);
				updateHolderButtonVisible(ticketCount, actType, controller
						.getAdapter().getItem(0).getTicket());
				break;
			case UNPAYED:
				btnChangeHolder.setVisibility(View.GONE);
				showTicketWithWatermark.setVisibility(View.GONE);

				// A pay button is shown only for a reservation that exists and has no payment
				// date. setButtonText makes it visible again even if an earlier call hid it.
				if (controller.getReservation() != null
						&& controller.getReservation().getPaymentDate() == null) {
					setButtonText(
							showTicketButton,
							getResources().getString(R.string.ep_str_pay_ticket_pay_button),
							null);
				} else {
					showTicketButton.setVisibility(View.GONE);
				}

				break;
			default:
				// Any other reservation type hides all three buttons.
				btnChangeHolder.setVisibility(View.GONE);
				showTicketButton.setVisibility(View.GONE);
				showTicketWithWatermark.setVisibility(View.GONE);
				break;
		}

		showTicketButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type is re-read at click time rather than captured when the listener is
				// built, so it follows the current reservation.
				TicketReservation.EReservationType eType = TicketUtils.getReservationType(controller
						.getReservation());

				switch (eType) {
					case ACTIVE:
					case ARCHIVAL:
						// For active and archival reservations the flow controller must be an
						// ActiveTicketViewFlowController, or this cast throws.
						ActiveTicketViewFlowController activeController = (ActiveTicketViewFlowController) controller
								.getController();
						activeController.onShowTicketView();
						break;
					case UNPAYED:
						if (activity != null) {
							// Passes the reservation id under "RESERVATION_ID_KEY". It then
							// finishes this activity, so back navigation from the payment screen
							// does not return here.
							Intent intent = new Intent(activity, TicketBuyPayActivity.class);
							intent.putExtra("RESERVATION_ID_KEY",
									controller.getReservation().getReservation().getId());
							activity.startActivity(intent);
							activity.finish();
						}
						break;
					default:
						break;
				}
			}
		});

		showTicketWithWatermark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TicketReservation.EReservationType eType = TicketUtils.getReservationType(controller
						.getReservation());

				switch (eType) {
					case ACTIVE:
					case ARCHIVAL:
						ActiveTicketViewFlowController activeController = (ActiveTicketViewFlowController) controller
								.getController();
						activeController.onShowTicketViewWithWaterMark();
						break;
					default:// WATERMARK not visible
						break;
				}
			}
		});
	}

	/**
	 * Dodaje do bazowego komponentu komponent potomny i dekoruje go
	 * 
	 * @param view
	 * @see TicketsListView
	 */
	private void decorate(TicketsListView view) {
		// The footer layout is inflated into the footer container of the base list layout.
		inflate(getContext(), R.layout.component_active_tickets_list,
				(ViewGroup) findViewById(R.id.components_tickets_view_list_footer));
	}

	// Create pair of strings with different attributes
	private Spanned createSpanned(String string1, String string2) {
		final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		// The first string gets a 1.3x size and bold over its full length. The second stays plain.
		// Example: ("Show", "QR") gives "Show\nQR" with both spans on characters 0 to 4.
		final RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.3f);

		SpannableStringBuilder text = new SpannableStringBuilder();
		if (string1 != null) {
			text.append(string1);
			text.setSpan(sizeSpan, 0, string1.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.setSpan(boldSpan, 0, string1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The newline goes in only when both parts exist, so a single part has no trailing or
		// leading line break.
		if (string1 != null && string2 != null) {
			text.append('\n');
		}
		if (string2 != null) {
			text.append(string2);
		}

		return text;
	}

	// Set string pair
	private void setButtonText(Button button, String string1, String string2) {
		// Hides the button only when both strings are null. Otherwise it sets the spanned text and
		// forces the button visible.
		if (string1 == null && string2 == null) {
			button.setVisibility(View.GONE);
		} else {
			button.setText(createSpanned(string1, string2), TextView.BufferType.SPANNABLE);
			button.setVisibility(View.VISIBLE);
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
