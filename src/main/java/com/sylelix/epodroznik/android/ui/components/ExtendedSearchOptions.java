/*
 * Compound view that inflates a layout of radio groups and check buttons for extended
 * connection-search options, and converts between their checked state and the datamodel enums.
 * Each getter reads a group's checked id or the buttons' checked flags and maps it to an enum
 * value, falling back to a fixed default when nothing matches. Each setter does the reverse
 * mapping. Two flags, both false until their enable setters run, decide whether the carrier-type
 * and sellable sections are shown. They also decide whether those getters report the user's choice
 * or a fixed answer.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.EResultsSortType;
import com.sylelix.epodroznik.android.datamodel.ESearchCarrierTypes;
import com.sylelix.epodroznik.android.datamodel.ETravelType;

import java.util.ArrayList;
import java.util.List;

public class ExtendedSearchOptions extends LinearLayout
{
	private RadioGroup searchTypeGroup;
	private RadioGroup travelTypeGroup;
	private RadioGroup sortTypeGroup;
	
	private View carrierTypeSelectorContent;
    private View carrierTypeSelectorHeader;

    private CheckBox focusedOnSellable;
	private View focusedOnSellableHeader;

	private CompoundButton minibusCarrierType;
	private CompoundButton trainCarrierType;
	private CompoundButton busCarrierType;
	private CompoundButton cityCarrierType;
	
	
	/**
	 * Set only by setCarrierTypeSelectorEnabled; while false, getSelectedCarrierTypes ignores the
	 * buttons and returns every type.
	 */
	private boolean isCarriesTypeSelectorEnabled;
    /**
     * Set only by setFocusedOnSellableSelectorEnabled; while false, isFocusedOnSellable returns
     * false whatever the checkbox holds.
     */
    private boolean isfocusedOnSellableSelectorEnabled;

	
	public ExtendedSearchOptions(Context context) 
	{
		super(context);
		retrieveComponents();
	}
	
	public ExtendedSearchOptions(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		retrieveComponents();
	}
	
	/**
	 * Inflates the layout into this view and caches its children; every other method dereferences
	 * these fields, so this runs in both constructors before any accessor can be called. The
	 * carrier icons go in the top compound-drawable slot, so each sits above its button text at
	 * its intrinsic size.
	 */
	private void retrieveComponents()
	{
		inflate(getContext(), R.layout.component_connection_search_extended_options, this);
	
		searchTypeGroup =  (RadioGroup) this.findViewById(R.id.component_connection_search_extended_options_search_type);
		travelTypeGroup =  (RadioGroup) this.findViewById(R.id.component_connection_search_extended_options_travel_type);
		sortTypeGroup  =  (RadioGroup) this.findViewById(R.id.component_connection_search_extended_options_sort_by);
	
		minibusCarrierType = (CompoundButton) this.findViewById(R.id.component_connection_search_extended_options_carrier_type_minibus);
		trainCarrierType = (CompoundButton) this.findViewById(R.id.component_connection_search_extended_options_carrier_type_rail);
		busCarrierType = (CompoundButton) this.findViewById(R.id.component_connection_search_extended_options_carrier_type_bus);
		cityCarrierType  = (CompoundButton) this.findViewById(R.id.component_connection_search_extended_options_carrier_type_urban);

        focusedOnSellableHeader = this.findViewById(R.id.component_connection_search_extended_options_focusedonsellable_header);
        focusedOnSellable  = (CheckBox) this.findViewById(R.id.component_connection_search_extended_options_focusedonsellable);

		Drawable vehicleMinibusIcon = getContext().getResources().getDrawable( R.drawable.checkbox_vehicle_bus );
		Drawable vehicleTrainIcon = getContext().getResources().getDrawable( R.drawable.checkbox_vehicle_rail );
		Drawable vehicleCoachIcon = getContext().getResources().getDrawable( R.drawable.checkbox_vehicle_coach );
		Drawable vehicleTramwayIcon = getContext().getResources().getDrawable( R.drawable.checkbox_vehicle_tramway );
		
		minibusCarrierType.setCompoundDrawablesWithIntrinsicBounds(null, vehicleMinibusIcon, null, null);
		trainCarrierType.setCompoundDrawablesWithIntrinsicBounds(null, vehicleTrainIcon, null, null);
		busCarrierType.setCompoundDrawablesWithIntrinsicBounds(null, vehicleCoachIcon, null, null);
		cityCarrierType.setCompoundDrawablesWithIntrinsicBounds(null, vehicleTramwayIcon, null, null);
		
		carrierTypeSelectorHeader = this.findViewById(R.id.component_connection_search_extended_carrier_type_selector_header);
		carrierTypeSelectorContent = this.findViewById(R.id.component_connection_search_extended_carrier_type_selector_content);
	}

	/**
	 * Reports arrival only when the arrival button is the checked one; with departure or no button
	 * checked it returns false.
	 */
	public boolean getIsArrival()	
	{
		return searchTypeGroup.getCheckedRadioButtonId() == R.id.component_connection_search_extended_options_arrival;
	}
	
	public void setIsArrival(boolean isArrival)
	{
		if (isArrival) 
		{
			searchTypeGroup.check(R.id.component_connection_search_extended_options_arrival);
		} 
		else 
		{
			searchTypeGroup.check(R.id.component_connection_search_extended_options_departure);
		}
	}
	
	/**
	 * Builds a new list on each call, always ordered minibus, rail, coach, city, whatever order
	 * the buttons were checked in. Visibility is not consulted, so a checked button hidden by
	 * setVisibleCarrierTypes is still reported; with the selector enabled and nothing checked the
	 * list is empty.
	 */
	public List<ESearchCarrierTypes> getSelectedCarrierTypes()
	{
		List<ESearchCarrierTypes> checkedCarrierTypes = new ArrayList<ESearchCarrierTypes>();
		
		if( isCarriesTypeSelectorEnabled )
		{
			if(minibusCarrierType.isChecked() )
			{
				checkedCarrierTypes.add(ESearchCarrierTypes.MINIBUS);
			}
			
			if(trainCarrierType.isChecked() ) 
			{
				checkedCarrierTypes.add(ESearchCarrierTypes.RAIL);
			}
			
			if(busCarrierType.isChecked() ) 
			{
				checkedCarrierTypes.add(ESearchCarrierTypes.COACH);
			}
			
			if(cityCarrierType.isChecked() ) 
			{
				checkedCarrierTypes.add(ESearchCarrierTypes.CITY);
			}
		}
		else
		{
			// A disabled selector means no filtering: the four concrete types are returned, not
			// ALL.
			checkedCarrierTypes.add(ESearchCarrierTypes.MINIBUS);
			checkedCarrierTypes.add(ESearchCarrierTypes.RAIL);
			checkedCarrierTypes.add(ESearchCarrierTypes.COACH);
			checkedCarrierTypes.add(ESearchCarrierTypes.CITY);
		}
		
		return checkedCarrierTypes;
	}
	
	/**
	 * Hides all four buttons first and then shows only those named, so each call replaces the
	 * previous visibility. Example: [RAIL, CITY] leaves the train and city buttons visible; an
	 * empty list hides all four; ALL shows all four; repeated entries change nothing.
	 */
	public void setVisibleCarrierTypes(List<ESearchCarrierTypes> carrierTypes)
	{
		minibusCarrierType.setVisibility(View.GONE);
		trainCarrierType.setVisibility(View.GONE);
		busCarrierType.setVisibility(View.GONE);
		cityCarrierType.setVisibility(View.GONE);
		
		for (ESearchCarrierTypes carrierType : carrierTypes) 
		{
			switch(carrierType)
			{
				case CITY:
					cityCarrierType.setVisibility(View.VISIBLE);
				break;
				case MINIBUS:
					minibusCarrierType.setVisibility(View.VISIBLE);
				break;
				case COACH:
					busCarrierType.setVisibility(View.VISIBLE);
				break;
				case RAIL:
					trainCarrierType.setVisibility(View.VISIBLE);
				break;
				case ALL:
					minibusCarrierType.setVisibility(View.VISIBLE);
					trainCarrierType.setVisibility(View.VISIBLE);
					busCarrierType.setVisibility(View.VISIBLE);
					cityCarrierType.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	
	/**
	 * Same pattern as setVisibleCarrierTypes, applied to checked state. Example: [COACH] after
	 * [ALL] leaves only the bus button checked.
	 */
	public void setSelectedCarrierTypes(List<ESearchCarrierTypes> carrierTypes)
	{
		minibusCarrierType.setChecked(false);
		trainCarrierType.setChecked(false);
		busCarrierType.setChecked(false);
		cityCarrierType.setChecked(false);
		
		for (ESearchCarrierTypes carrierType : carrierTypes) 
		{
			switch(carrierType)
			{
				case CITY:
					cityCarrierType.setChecked(true);
				break;
				case MINIBUS:
					minibusCarrierType.setChecked(true);
				break;
				case COACH:
					busCarrierType.setChecked(true);
				break;
				case RAIL:
					trainCarrierType.setChecked(true);
				break;
				case ALL:
					minibusCarrierType.setChecked(true);
					trainCarrierType.setChecked(true);
					busCarrierType.setChecked(true);
					cityCarrierType.setChecked(true);
				break;
			}
		}
	}
	
	/**
	 * Stores the flag read by getSelectedCarrierTypes and shows or removes both header and
	 * buttons; GONE also frees their layout space.
	 */
	public void setCarrierTypeSelectorEnabled(boolean isCarriesTypeSelectorEnabled)
	{
		this.isCarriesTypeSelectorEnabled = isCarriesTypeSelectorEnabled;
		
        int visibility = isCarriesTypeSelectorEnabled ? View.VISIBLE : View.GONE;
		carrierTypeSelectorHeader.setVisibility(visibility);
		carrierTypeSelectorContent.setVisibility(visibility);
	}

    /**
     * Same pattern for the sellable checkbox and its header; the flag gates isFocusedOnSellable.
     */
    public void setFocusedOnSellableSelectorEnabled(boolean isEnabled)
    {
        this.isfocusedOnSellableSelectorEnabled = isEnabled;

        int visibility = isEnabled ? View.VISIBLE : View.GONE;
        focusedOnSellable.setVisibility(visibility);
        focusedOnSellableHeader.setVisibility(visibility);
    }
	
	/**
	 * A null value throws in the switch; the group's check is otherwise replaced by the mapped
	 * button.
	 */
	public void setSelectedTravelType(ETravelType travelType)
	{
		switch(travelType)
		{
			case COMFORTABLE:
				travelTypeGroup.check(R.id.component_connection_search_extended_options_travel_type_easly);
			break;
			case NORMAL:
				travelTypeGroup.check(R.id.component_connection_search_extended_options_travel_type_normally);
			break;
			case FAST:
				travelTypeGroup.check(R.id.component_connection_search_extended_options_travel_type_qucikly);
			break;
		}
	}
	
	/**
	 * With no button checked, getCheckedRadioButtonId returns -1, which matches no case, so NORMAL
	 * is returned.
	 */
	public ETravelType getSelectedTravelType()
	{
		switch(travelTypeGroup.getCheckedRadioButtonId())
		{
			case R.id.component_connection_search_extended_options_travel_type_easly:
				return ETravelType.COMFORTABLE;
			case R.id.component_connection_search_extended_options_travel_type_normally:
				return ETravelType.NORMAL;
			case R.id.component_connection_search_extended_options_travel_type_qucikly:
				return ETravelType.FAST;
		}
		
		return ETravelType.NORMAL;
	}
	
	public void setSortType(EResultsSortType sortType)
	{
		switch(sortType)
		{
			case DEPARTURE_TIME:
				sortTypeGroup.check(R.id.component_connection_search_extended_options_sort_departure_time);
			break;
			case PRICE:
				sortTypeGroup.check(R.id.component_connection_search_extended_options_sort_price);
			break;
			case DURATION:
				sortTypeGroup.check(R.id.component_connection_search_extended_options_sort_duration);
			break;
		}
	}
	
	/**
	 * With no sort button checked this falls back to DEPARTURE_TIME.
	 */
	public EResultsSortType getSortType()
	{
		switch(sortTypeGroup.getCheckedRadioButtonId())
		{
			case R.id.component_connection_search_extended_options_sort_departure_time:
				return EResultsSortType.DEPARTURE_TIME;
			case R.id.component_connection_search_extended_options_sort_price:
				return EResultsSortType.PRICE;
			case R.id.component_connection_search_extended_options_sort_duration:
				return EResultsSortType.DURATION;
		}
		
		return EResultsSortType.DEPARTURE_TIME;
	}

    public boolean isFocusedOnSellable()
    {
        if(isfocusedOnSellableSelectorEnabled)
            return focusedOnSellable.isChecked();
        else
            return false;
    }

    /**
     * Writes the checkbox regardless of the enable flag, so a value set while disabled shows up in
     * isFocusedOnSellable once the section is enabled.
     */
    public void setFocusedOnSellable(boolean focusedOnSellable)
    {
        this.focusedOnSellable.setChecked(focusedOnSellable);
    }
}
