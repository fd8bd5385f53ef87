package com.sylelix.epodroznik.android.ui.components.forms.ticketView;

import android.content.Context;

import com.sylelix.epodroznik.android.IWebServiceActivity;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Tariff;
import com.sylelix.epodroznik.android.ui.components.dialogs.ButtonDialog;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;
import com.sylelix.epodroznik.android.ui.components.dialogs.TwoButtonDialog;
import com.sylelix.epodroznik.android.ui.components.forms.TariffView;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.datamodel.ITicketDataModel;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList.BaseTicketsListController;

/**
 * The controller of the rows of a ticket list: what the rows' actions do. The rows are those of
 * its list controller.
 */
public abstract class BaseTicketViewFlowController extends BaseTicketHeaderViewFlowController implements
		ITicketDetailsListener {

	private BaseTicketsListController listController;

	public BaseTicketViewFlowController(IWebServiceActivity wsActivity, Context context,
			BaseTicketsListController listController) {
		super(wsActivity, context);
		this.listController = listController;
	}

	/**
	 * The list controller whose rows this controller serves (set by the list controller).
	 */
	public void setListController(BaseTicketsListController listController) {
		this.listController = listController;
	}

	public ITicketDataModel getTicketModel(int position) {
		return listController.getAdapter().getItem(position);
	}

	public long getReservationId() {
		return listController.getReservation().getReservation().getId();
	}

	protected TwoButtonDialog createDialog() {
		return DialogUtils.createTwoButtonDialog(getContext(), getContext().getString(R.string.ep_str_button_ok),
				getContext().getString(R.string.ep_str_button_cancel));
	}

	/**
	 * Shows the tariff of the row.
	 */
	@Override
	public void onTariffInfoButtonClicked(int position) {
		Tariff tariff = getTicketModel(position).getTariff();
		if (tariff == null) {
			return;
		}
		TariffView tariffView = new TariffView(getContext());
		tariffView.fill(tariff, null, false, true, true);
		ButtonDialog dialog = DialogUtils.createInfoViewDialog(getContext(),
				getContext().getString(R.string.ep_str_ticket_tariff_info_title), tariffView);
		dialog.setOnButtonClickListener(new OnDialogResultListener() {
			@Override
			public void onDialogResult(DialogBase dialog, int which, int param) {
				dialog.hide();
			}
		});
		dialog.show();
	}
}
