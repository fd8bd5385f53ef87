package com.sylelix.epodroznik.android.ui.components.forms.ticketdefine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylelix.epodroznik.android.HoldersActivity;
import com.sylelix.epodroznik.android.IWebServiceActivity;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.MultipliedTicketOrder;
import com.sylelix.epodroznik.android.datamodel.Tariff;
import com.sylelix.epodroznik.android.ui.StickGraphicsProvider;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList.ValidationError;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.items.StickItem;

import java.util.List;

/**
 * The list of the ticket-define screen: its header (the holder, the journey) at position 0 and one
 * StickItem per stick at positions 1..n. It keeps the header's summary (places and price) and
 * relation up to date, and opens the holders when the holder row asks for a change.
 */
public class DefineTicketsListsController extends BaseAdapter {

	private static final int VIEW_TYPE_HEADER = 0;
	private static final int VIEW_TYPE_STICK = 1;

	private final Context context;
	private final DefineTicketListView view;
	private final List<DefineTicketDataModel> models;
	private final StickGraphicsProvider graphics;
	private final DefineTicketViewFlowController controller;
	private Holder holder;
	private boolean priceShown;

	public DefineTicketsListsController(IWebServiceActivity activity, Context context, DefineTicketListView view,
			List<DefineTicketDataModel> models, StickGraphicsProvider graphics) {
		this.context = context;
		this.view = view;
		this.models = models;
		this.graphics = graphics;
		this.controller = new DefineTicketViewFlowController(activity, context, this);
		view.setController(this);
		view.setAdapter(this);
		refreshRelation();
		refreshPlacesInfo();
	}

	public DefineTicketViewFlowController getController() {
		return controller;
	}

	public List<DefineTicketDataModel> getModels() {
		return models;
	}

	@Override
	public int getCount() {
		return models.size() + 1;
	}

	/**
	 * The stick at the list position (null for the header at 0).
	 */
	@Override
	public DefineTicketDataModel getItem(int position) {
		return position == 0 ? null : models.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_STICK;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return view.getGeneralInfoView();
		}
		StickItem item = convertView instanceof StickItem ? (StickItem) convertView
				: new StickItem(context, graphics, controller, controller);
		item.fill(position, graphics.getStickColor(position - 1, models.size()), getItem(position));
		return item;
	}

	/**
	 * The summary of the places ordered on all sticks: rows, places, price, and the price before
	 * promotions when the tariffs have one.
	 */
	public void refreshPlacesInfo() {
		int ticketCount = 0;
		int seatCount = 0;
		int totalPrice = 0;
		int basePrice = 0;
		boolean basePriceKnown = false;
		boolean oneSeatPerTicketInfo = false;
		for (DefineTicketDataModel model : models) {
			if (!model.isSellable()) {
				continue;
			}
			int tab = model.getActiveProductTab();
			oneSeatPerTicketInfo |= model.isOnlyOneSeatPerTicket(tab) && model.showOneSeatPerTicketInfo(tab);
			for (MultipliedTicketOrder ticket : model.getActiveTabTickets()) {
				int count = ticket.getMultipliedPlace().getMultipler();
				int price = count * ticket.getMultipliedPlace().getPlace().getPrice();
				ticketCount++;
				seatCount += count;
				totalPrice += price;
				Tariff tariff = ticket.getTariff();
				Integer strikedOutPrice = tariff != null && tariff.getPurchasingProcessData() != null
						? tariff.getPurchasingProcessData().getStrikedOutPrice() : null;
				if (strikedOutPrice != null) {
					basePriceKnown = true;
					basePrice += count * strikedOutPrice;
				} else {
					basePrice += price;
				}
			}
		}
		view.setOneSeatPerTicketInfoVisibility(oneSeatPerTicketInfo);
		view.updateSummaryInfo(ticketCount, seatCount, totalPrice, basePriceKnown ? Integer.valueOf(basePrice) : null);
		if (!priceShown) {
			priceShown = true;
			view.showPricePanel();
			view.showPriceView();
		}
	}

	public void refreshView(int position) {
		notifyDataSetChanged();
	}

	/**
	 * The journey: from the first stick's first stop to the last stick's last stop.
	 */
	public void refreshRelation() {
		if (models.isEmpty()) {
			return;
		}
		view.updateRelationInfo(models.get(0).getStick().getSourceStop(),
				models.get(models.size() - 1).getStick().getTargetStop());
	}

	/**
	 * The holder row asks for a change: the holders are opened, where the default one is chosen.
	 */
	public void onHolderItemSelected() {
		context.startActivity(new Intent(context, HoldersActivity.class));
	}

	public Holder getHolder() {
		return holder;
	}

	/**
	 * Shows the holder of the tickets (the user's default holder).
	 */
	public void setHolder(Holder holder) {
		this.holder = holder;
		view.setHolderDescription(holder);
		if (holder != null && !holder.isMissingContactData()) {
			view.setHolderItemError(ValidationError.VALID);
		}
	}
}
