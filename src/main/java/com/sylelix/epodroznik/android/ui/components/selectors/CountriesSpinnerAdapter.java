/*
 * Fills the given spinner with countries: the constructor attaches this adapter to it, and
 * calculateItemsToShow sets each country's display name from a string resource, sorts the list and
 * picks the selected entry. It tells the spinner's listener which country that is, then adds all
 * items. A null or empty list yields one placeholder entry instead.
 */
package com.sylelix.epodroznik.android.ui.components.selectors;

import android.content.Context;
import android.content.res.Resources;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.suggestions.SuggestionCountry;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CountriesSpinnerAdapter extends ArrayAdapter<SuggestionCountry> {

	private Spinner countrySpinner;

	private boolean automatedSelection;

	public CountriesSpinnerAdapter(Context context, Spinner countrySpinner) {
		super(context, R.layout.item_spinner_arrow);
		this.countrySpinner = countrySpinner;
		this.countrySpinner.setAdapter(this);
	}

	/**
	 * The passed list is renamed and sorted in place, and addAll appends, so earlier items are not
	 * removed here.
	 */
	public void calculateItemsToShow(List<SuggestionCountry> countries) {
		if (countries != null && countries.size() > 0) {
			for (SuggestionCountry country : countries) {
				country.setDisplayName(calculateDisplayName(country.getCode()));
			}
			Collections.sort(countries, comparator);
			Iterator<SuggestionCountry> iterator = countries.iterator();
			// With selection flags false, true, false after sorting, selected becomes 1; with none
			// set the count reaches the list size and is reset to 0.
			int selected = 0;
			while (iterator.hasNext() && !iterator.next().isSelected()) {
				selected++;
			}
			if (selected >= countries.size()) {
				selected = 0;
			}
			AdapterView.OnItemSelectedListener itemlistener = countrySpinner.getOnItemSelectedListener();
			// The listener learns the preselected country before setSelection is called.
			if (itemlistener instanceof OnSpinnerItemSelectedListener) {
				((OnSpinnerItemSelectedListener) itemlistener).setPreviousCountry(countries.get(selected));
			}
			countrySpinner.setSelection(selected);
			addAll(countries);
			notifyDataSetChanged();
		} else {
			add(fakeCountry());
		}
	}

	/**
	 * The resource name is built from the lowercased code, so code "XX" looks up
	 * ep_str_country_name_xx; getIdentifier returns 0 when no such string exists, and the
	 * placeholder name is used.
	 */
	private String calculateDisplayName(String countryCode) {
		Context context = getContext();
		Resources resources = context.getResources();
		int identifier = resources.getIdentifier(
				"ep_str_country_name_" + countryCode.toLowerCase(),
				"string", context.getPackageName());
		if (identifier > 0) {
			return resources.getString(identifier);
		} else {
			return getContext().getResources().getString(R.string.ep_str_country_name_fake);
		}
	}

	/**
	 * The placeholder has an empty code and id -1, and is marked as selected.
	 */
	private SuggestionCountry fakeCountry() {
		SuggestionCountry fakeCountry = new SuggestionCountry();
		fakeCountry.setCode("");
		fakeCountry.setCountryId(-1l);
		fakeCountry.setDisplayName(getContext().getResources().getString(R.string.ep_str_country_name_fake));
		fakeCountry.setSelected(true);
		return fakeCountry;
	}

	/**
	 * Countries whose code equals "fake" sort after all others; the rest are ordered by display
	 * name with case-sensitive compareTo.
	 */
	private Comparator<SuggestionCountry> comparator = new Comparator<SuggestionCountry>() {

		@Override
		public int compare(SuggestionCountry lhs, SuggestionCountry rhs) {
			if (lhs.getCode().equals("fake")) {
				return 1;
			}
			if (rhs.getCode().equals("fake")) {
				return -1;
			}
			return lhs.getDisplayName().compareTo(rhs.getDisplayName());
		}
	};

	/**
	 * Returns the flag and clears it, so a true value is reported only once.
	 */
	public boolean getAndResetAutomatedSelection() {
		boolean ret = automatedSelection;
		automatedSelection = false;
		return ret;
	}

}
