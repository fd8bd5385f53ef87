package com.sylelix.epodroznik.android.ui.components.forms.ticketView;

import android.content.Context;

import com.sylelix.epodroznik.android.IWebServiceActivity;
import com.sylelix.epodroznik.android.datamodel.CarrierCard;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.forms.CarrierView;
import com.sylelix.epodroznik.android.ui.components.reservationsummary.RegulationsController;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;

/**
 * The base of the controllers of ticket screens: the screen that runs their web-service tasks,
 * and the carrier's card shown from a stick. A task's error goes to the screen.
 */
public abstract class BaseTicketHeaderViewFlowController implements IWebServiceListener {

	protected final IWebServiceActivity wsActivity;
	private final Context context;

	public BaseTicketHeaderViewFlowController(IWebServiceActivity wsActivity, Context context) {
		this.wsActivity = wsActivity;
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Shows the carrier's card (with its regulations, loaded through the screen).
	 *
	 * @param brandName the brand the ride is sold under, or null
	 */
	public void showCarrierDialog(CarrierCard carrierCard, String brandName) {
		if (carrierCard == null) {
			return;
		}
		CarrierView carrierView = new CarrierView(getContext());
		RegulationsController regulationsController = new RegulationsController(getContext());
		regulationsController.setWsActivity(wsActivity);
		carrierView.setController(regulationsController);
		carrierView.setCarrier(carrierCard, brandName);
		DialogUtils.createInfoViewDialog(getContext(), carrierCard.getCarrierName(), carrierView).show();
	}

	@Override
	public void onWebServiceException(Exception e, int taskId) {
		wsActivity.onWebServiceException(e, taskId);
	}
}
