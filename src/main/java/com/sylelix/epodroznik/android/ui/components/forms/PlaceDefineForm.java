/*
 * Form for one ticket place: a text field holds the number of seats and a spinner holds the chosen
 * discount. setDiscountsList fills the spinner with a no-discount entry at position 0, followed by
 * the discounts that TicketUtils accepts. setPlacesCountRange sets min and max rules on the seats
 * field through the validation package inherited from ValidatableForm. getPlaceOrder reads both
 * widgets and returns a MultipledPlaceOrder. The spinner gets its adapter only in
 * setDiscountsList, so getPlaceOrder depends on that call having been made first.
 */
package com.sylelix.epodroznik.android.ui.components.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.adapters.DiscountAdapter;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.Discount;
import com.sylelix.epodroznik.android.datamodel.MultipledPlace;
import com.sylelix.epodroznik.android.datamodel.MultipledPlaceOrder;
import com.sylelix.epodroznik.android.datamodel.PlaceOrder;
import com.sylelix.epodroznik.android.datamodel.PriceDiscount;
import com.sylelix.epodroznik.android.validation.GreatherThanValidationRule;
import com.sylelix.epodroznik.android.validation.IValidationRule;
import com.sylelix.epodroznik.android.validation.LessThanValidationRule;
import com.sylelix.epodroznik.android.validation.ValidatableForm;

import java.util.ArrayList;
import java.util.List;

import outer.ALog;

/**
 * This components is responsible for defining single place in the Connection
 * purchase procedure.
 */
public class PlaceDefineForm extends ValidatableForm {

	private TextView seatsNumberTextView;
	private Spinner discountSpinner;
	private DiscountAdapter discountAdapter;

	public PlaceDefineForm(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeLayoutBasics(context);
		retrieveComponenets();
	}

	/**
	 * returns the ordered places built from the view data.
	 * @return number of places with the selected discount
	 */
	public MultipledPlace getPlaceOrder() {
		PlaceOrder singlePlaceOrder = new PlaceOrder();

		int numberOfPlaces;
		try{
			numberOfPlaces = Integer.parseInt(seatsNumberTextView.getText().toString());
		}
		catch(Exception ex){
			ALog.e("Unexpected Exception", ex);
			// Any parse failure falls back to a single place, so empty or non-numeric text such as
			// "" or "abc" yields 1.
			numberOfPlaces = 1;
		}
		
		int discountSelectionPosiyion = discountSpinner.getSelectedItemPosition();
		// With nothing selected the position is -1; it is clamped to 0, the no-discount entry that
		// setDiscountsList always adds first.
		discountSelectionPosiyion = discountSelectionPosiyion < 0 ? 0 : discountSelectionPosiyion; 		
		singlePlaceOrder.setDiscount((Discount) discountSpinner.getAdapter().getItem(discountSelectionPosiyion));
		MultipledPlace order = new MultipledPlaceOrder(numberOfPlaces, singlePlaceOrder);
		return order;
	}

	private void initializeLayoutBasics(Context context) {
		inflate(context, R.layout.component_form_define_single_place, this);
	}

	private void retrieveComponenets() {
		seatsNumberTextView = (TextView) findViewById(R.id.component_define_places_ticket_number);
		discountSpinner = (Spinner) findViewById(R.id.component_define_places_spinner_discount);
		// The adapter is created once and reused; setDiscountsList clears it before refilling, so
		// discounts from an earlier call do not remain.
		discountAdapter = new DiscountAdapter(getContext(), true);
	}

	/**
	 * Sets list of discounts that will be displayed in this view.
	 * 
	 * @param discountsList
	 * @param allowNotGovDiscounts
	 * @param isBileterkowaTariff
	 */
	public void setDiscountsList(List<Discount> discountsList, boolean allowNotGovDiscounts, boolean isBileterkowaTariff) {
		// clear old discounts from the previous connection 
		discountAdapter.clear();
		// This entry goes in first and has no travel group, so position 0 always exists as the
		// no-discount fallback.
		Discount noDiscount = new Discount();
		noDiscount.setDefaultDis(true);
		noDiscount.setName(getContext().getString(R.string.ep_str_no_discount));
		noDiscount.setTravelGroupId(null);
		discountAdapter.addDiscount(noDiscount);
		List<PriceDiscount> allowedDiscountsList = new ArrayList<PriceDiscount>();
				
		// A null list leaves the spinner with only the no-discount entry.
		if (discountsList != null) {
			for(Discount discount : discountsList) {
				// A discount is kept only if TicketUtils accepts it for the given tariff flag and
				// the flag allowing non-government discounts.
				if (TicketUtils.isDiscountValid(discount, isBileterkowaTariff, allowNotGovDiscounts)) {
					allowedDiscountsList.add(discount);
				}
			}
			discountAdapter.addList(allowedDiscountsList);
		}
		discountSpinner.setAdapter(discountAdapter);
		// Each refill resets the selection to the no-discount entry.
		discountSpinner.setSelection(0);
	}

	/**
	 * Sets the allowed range for the number of places, updating or adding
	 * the validation rules of the seats number field.
	 * @param min
	 * @param max
	 */
	public void setPlacesCountRange(int min, int max) {
		// The rules list is changed in place, so new or updated rules take effect on the seats
		// field directly.
		List<IValidationRule> vaidationList = getValidationPackage(seatsNumberTextView.getId()).getValidationRulesList();
		boolean minFound = false;
		boolean maxFound = false;
		// Every existing rule of each kind is updated, and a new one is added only when none
		// exists. For example, calling with (1, 6) and then with (1, 4) leaves one less-than rule
		// whose value is 4.
		for (IValidationRule v : vaidationList) {
			if (v instanceof GreatherThanValidationRule) {
				GreatherThanValidationRule gv = (GreatherThanValidationRule) v;
				gv.setValue(min);
				minFound = true;
			}
			if (v instanceof LessThanValidationRule) {
				LessThanValidationRule lv = (LessThanValidationRule) v;
				lv.setValue(max);
				maxFound = true;
			}
		}
		if (!minFound) {
			GreatherThanValidationRule v = new GreatherThanValidationRule();
			v.setValue(min);
			vaidationList.add(v);
		}
		if (!maxFound) {
			LessThanValidationRule v = new LessThanValidationRule();
			v.setValue(max);
			vaidationList.add(v);
		}
	}
}
