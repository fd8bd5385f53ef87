package com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Holder;

/**
 * The tickets of a reservation: the holder row (with its "change" button), the tickets' rows
 * and a footer for the subclasses' buttons. An active reservation can also be rolled back
 * whole.
 */
public class TicketsListView extends LinearLayout implements ITicketsListView {

	protected View btnChangeHolder;
	private TextView holderDescription;
	private View btnRollback;
	private ListView listView;
	private ITicketsListController controller;

	public TicketsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.component_tickets_view_list, this);

		holderDescription = (TextView) findViewById(R.id.components_tickets_view_list_holder);
		listView = (ListView) findViewById(R.id.components_tickets_view_list_list);
		btnChangeHolder = findViewById(R.id.components_tickets_view_list_change_holder_button);
		btnChangeHolder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.onHolderItemSelected();
			}
		});
		btnRollback = findViewById(R.id.components_tickets_view_list_rollback_button);
		btnRollback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ActiveTicketsListController) controller).rollBackReservation();
			}
		});
	}

	@Override
	public void setController(ITicketsListController controller) {
		this.controller = controller;
		listView.setAdapter(controller.getAdapter());
		btnRollback.setVisibility(controller instanceof ActiveTicketsListController ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setHolderDescription(Holder holder) {
		if (holder == null) {
			holderDescription.setText(null);
		} else {
			holderDescription.setText(holder.getForename() + " " + holder.getSurname());
		}
	}

	/**
	 * A holder that cannot be changed has no "change" button.
	 */
	@Override
	public void setHolderItemClickable(boolean clickable) {
		btnChangeHolder.setVisibility(clickable ? View.VISIBLE : View.GONE);
	}

	@Override
	public void invalidateListViews() {
		if (controller != null && controller.getAdapter() != null) {
			controller.getAdapter().notifyDataSetChanged();
		}
		listView.invalidateViews();
	}
}
