package com.sylelix.epodroznik.android.ui.components.forms;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.datamodel.ETiMoneyReturnForm;
import com.sylelix.epodroznik.android.datamodel.IPlacesGroup;
import com.sylelix.epodroznik.android.datamodel.Place;
import com.sylelix.epodroznik.android.datamodel.PlacesToCancelGroup;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.validation.IBanRule;
import com.sylelix.epodroznik.android.validation.ValidatableForm;

import java.util.ArrayList;
import java.util.List;

/**
 * The places that may be returned (those not returned yet), ticket by ticket, each with a check box, the sum to be
 * returned for the checked ones and, when the money goes back by bank transfer, the account
 * number. Valid with at least one place checked and, for a transfer of money, a valid account.
 */
public class PlacesListCancelForm extends ValidatableForm {

	private final LinearLayout placesList;
	private final TextView errorView;
	private final TextView totalView;
	private final TextView bankAccountLabel;
	private final EditText bankAccountEdit;
	private final List<IPlacesGroup<Ticket>> groups = new ArrayList<IPlacesGroup<Ticket>>();
	private final List<List<CheckBox>> checkBoxes = new ArrayList<List<CheckBox>>();
	private final List<List<Place>> shownPlaces = new ArrayList<List<Place>>();
	private ETiMoneyReturnForm returnForm;

	public PlacesListCancelForm(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int padding = (int) getResources().getDimension(R.dimen.epodroznik_content_padding);
		setPadding(padding, padding, padding, padding);

		placesList = new LinearLayout(context);
		placesList.setOrientation(VERTICAL);
		addView(placesList);
		errorView = new TextView(context);
		errorView.setTextColor(getResources().getColor(R.color.ep_tickets_error));
		addView(errorView);
		totalView = new TextView(context);
		addView(totalView);
		bankAccountLabel = new TextView(context);
		bankAccountLabel.setText(R.string.ep_str_places_return_bank_account);
		addView(bankAccountLabel);
		bankAccountEdit = new EditText(context);
		bankAccountEdit.setId(R.id.component_places_list_cancel_form_bank_account);
		bankAccountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		addView(bankAccountEdit);
	}

	/**
	 * @param selectItems whether every place comes checked
	 */
	public void fill(List<IPlacesGroup<Ticket>> groups, ETiMoneyReturnForm returnForm, boolean selectItems) {
		this.returnForm = returnForm;
		this.groups.clear();
		this.groups.addAll(groups);
		checkBoxes.clear();
		shownPlaces.clear();
		placesList.removeAllViews();
		errorView.setVisibility(View.GONE);

		CompoundButton.OnCheckedChangeListener onChange = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				refreshTotal();
			}
		};
		for (IPlacesGroup<Ticket> group : groups) {
			TextView relation = new TextView(getContext());
			if (group.getConnection() != null) {
				relation.setText(group.getConnection().getFromStop().getStopName() + " » "
						+ group.getConnection().getToStop().getStopName());
			}
			placesList.addView(relation);
			List<CheckBox> groupBoxes = new ArrayList<CheckBox>();
			List<Place> groupPlaces = new ArrayList<Place>();
			for (Place place : group.getPlaces()) {
				if (place.isCancelled()) {
					continue;
				}
				CheckBox box = new CheckBox(getContext());
				String discount = place.getDiscount() != null ? place.getDiscount().getName() + ", " : "";
				box.setText(discount + PriceUtils.formatPrize(place.getPrice()));
				box.setChecked(selectItems);
				box.setOnCheckedChangeListener(onChange);
				placesList.addView(box);
				groupBoxes.add(box);
				groupPlaces.add(place);
			}
			checkBoxes.add(groupBoxes);
			shownPlaces.add(groupPlaces);
		}

		int accountVisibility = returnForm == ETiMoneyReturnForm.BANK_TRANSFER ? View.VISIBLE : View.GONE;
		bankAccountLabel.setVisibility(accountVisibility);
		bankAccountEdit.setVisibility(accountVisibility);
		bankAccountEdit.setError(null);
		refreshTotal();
	}

	private void refreshTotal() {
		totalView.setText(getContext().getString(R.string.ep_str_places_return_total,
				PriceUtils.formatPrize(getTotalCancelPrice())));
	}

	/**
	 * The price of the checked places.
	 */
	public int getTotalCancelPrice() {
		int total = 0;
		for (IPlacesGroup<Ticket> group : getCancelList()) {
			for (Place place : group.getPlaces()) {
				total += place.getPrice();
			}
		}
		return total;
	}

	/**
	 * The checked places, one group for each ticket that has any.
	 */
	public List<IPlacesGroup<Ticket>> getCancelList() {
		List<IPlacesGroup<Ticket>> result = new ArrayList<IPlacesGroup<Ticket>>();
		for (int i = 0; i < groups.size(); i++) {
			IPlacesGroup<Ticket> group = groups.get(i);
			List<Place> checked = new ArrayList<Place>();
			for (int j = 0; j < shownPlaces.get(i).size(); j++) {
				if (checkBoxes.get(i).get(j).isChecked()) {
					checked.add(shownPlaces.get(i).get(j));
				}
			}
			if (!checked.isEmpty()) {
				result.add(new PlacesToCancelGroup(group.getParent(), checked, group.getConnection()));
			}
		}
		return result;
	}

	/**
	 * Null when the money does not go back by bank transfer.
	 */
	public String getBankAccountNumber() {
		if (returnForm != ETiMoneyReturnForm.BANK_TRANSFER) {
			return null;
		}
		return bankAccountEdit.getText().toString().replaceAll("\\s", "");
	}

	@Override
	public boolean isValid() {
		if (getCancelList().isEmpty()) {
			errorView.setText(R.string.ep_str_places_return_nothing_selected);
			errorView.setVisibility(View.VISIBLE);
			return false;
		}
		errorView.setVisibility(View.GONE);
		if (returnForm == ETiMoneyReturnForm.BANK_TRANSFER && getTotalCancelPrice() > 0
				&& !IBanRule.isValidIban(getBankAccountNumber())) {
			bankAccountEdit.setError(getContext().getString(R.string.ep_str_places_return_bank_account_invalid));
			return false;
		}
		bankAccountEdit.setError(null);
		return true;
	}
}
