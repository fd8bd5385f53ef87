package com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.sylelix.epodroznik.android.datamodel.MultipliedTicketOrder;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.items.IPlaceItemListener;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.items.PlaceItem;

/**
 * The place rows of one product tab of a stick. Editable rows report "edit" and "remove" with the
 * stick's position, the tab and the row's index.
 */
public class PlacesAdapter extends ArrayAdapter<MultipliedTicketOrder> {

	private final IPlaceItemListener listener;
	private final boolean editable;
	private int stickPosition;
	private int productTabNumber;

	public PlacesAdapter(Context context, IPlaceItemListener listener, boolean editable) {
		super(context, 0);
		this.listener = listener;
		this.editable = editable;
	}

	public void setStickPosition(int stickPosition) {
		this.stickPosition = stickPosition;
	}

	public void setProductTabNumber(int productTabNumber) {
		this.productTabNumber = productTabNumber;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PlaceItem item = convertView instanceof PlaceItem ? (PlaceItem) convertView : new PlaceItem(getContext());
		item.fill(getItem(position));
		if (editable) {
			final int stick = stickPosition;
			final int tab = productTabNumber;
			item.setOnEditClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onPlaceEditButtonClicked(stick, tab, position);
				}
			});
			item.setOnRemoveClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onPlaceRemoveButtonClicked(stick, tab, position);
				}
			});
		} else {
			item.setOnEditClickListener(null);
			item.setOnRemoveClickListener(null);
			item.getRemoveButtonView().setVisibility(View.GONE);
		}
		return item;
	}
}
