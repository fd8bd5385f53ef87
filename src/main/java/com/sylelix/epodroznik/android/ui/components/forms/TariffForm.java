package com.sylelix.epodroznik.android.ui.components.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.datamodel.Discount;
import com.sylelix.epodroznik.android.datamodel.Tariff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The choice of a tariff among those with free places: its name and price, and the places left
 * in it when few are left.
 */
public class TariffForm extends LinearLayout {

	/** (sic) Told when the user picks another tariff. */
	public interface OnTarifChangedListener {
		void onChange();
	}

	private final Spinner spinner;
	private final List<Tariff> tariffs = new ArrayList<Tariff>();
	private final DiscountForm.NamedAdapter<Tariff> adapter;
	private Map<Long, Integer> freePlaces = new HashMap<Long, Integer>();
	private boolean showTariffInfo;
	private Tariff selectedTariff;
	private OnTarifChangedListener listener;

	public TariffForm(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		spinner = new Spinner(context);
		adapter = new DiscountForm.NamedAdapter<Tariff>(context, tariffs) {
			@Override
			String getName(Tariff tariff) {
				return describe(tariff);
			}
		};
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Tariff tariff = tariffs.get(position);
				if (tariff != selectedTariff) {
					selectedTariff = tariff;
					if (listener != null) {
						listener.onChange();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		addView(spinner);
	}

	private String describe(Tariff tariff) {
		String text = tariff.getName() + " \u2013 " + PriceUtils.formatPrize(tariff.getPrice());
		Integer places = freePlaces.get(tariff.getPriceId());
		if (showTariffInfo && tariff.isDynamicTariff() && places != null) {
			text += " (" + getResources().getQuantityString(R.plurals.selectedTariffLeftPlacesText, places, places) + ")";
		}
		return text;
	}

	/**
	 * @param freePlacesByPriceId the free places of each tariff, by price id
	 * @param discount the chosen discount (the prices shown are the tariffs' own)
	 * @param restFreePlaces the places left on the stick
	 * @param showTariffInfo whether the places left are shown
	 */
	public void fill(List<Tariff> list, Map<Long, Integer> freePlacesByPriceId, Discount discount, int restFreePlaces,
			boolean showTariffInfo) {
		tariffs.clear();
		if (list != null) {
			tariffs.addAll(list);
		}
		this.freePlaces = freePlacesByPriceId != null ? freePlacesByPriceId : new HashMap<Long, Integer>();
		this.showTariffInfo = showTariffInfo;
		adapter.notifyDataSetChanged();
		setSelectedTariff(selectedTariff);
	}

	public Tariff getSelectedTariff() {
		return selectedTariff;
	}

	/**
	 * Selects the tariff of the same price id. A tariff not in the list is still the selected one.
	 */
	public void setSelectedTariff(Tariff tariff) {
		selectedTariff = tariff;
		if (tariff == null) {
			return;
		}
		for (int i = 0; i < tariffs.size(); i++) {
			if (tariffs.get(i).getPriceId().equals(tariff.getPriceId())) {
				selectedTariff = tariffs.get(i);
				spinner.setSelection(i);
				return;
			}
		}
	}

	/** (sic) */
	public void setOnTarifChangedListener(OnTarifChangedListener listener) {
		this.listener = listener;
	}
}
