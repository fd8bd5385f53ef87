package com.sylelix.epodroznik.android.ui.components.selectors;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.suggestions.CurrentLocationSuggestion;
import com.sylelix.epodroznik.android.ui.components.forms.CurrentUserLocationController;

/**
 * The selector of the "from" or "to" place of the connection search, with a "my location" button
 * beside the field.
 */
public class LocationSelector extends SelectorBase<SearchLocationController> {

    public LocationSelector(Context context, SearchLocationController controller,
            final CurrentUserLocationController locationController) {
        super(context, controller, R.string.ep_str_selector_type_place);
        Button myLocation = new Button(context);
        myLocation.setId(R.id.component_selector_my_location);
        myLocation.setText(R.string.ep_str_my_location_suggestion);
        myLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!locationController.hasPermission()) {
                    return;
                }
                CurrentLocationSuggestion location = locationController.getCurrentLocation();
                if (location == null) {
                    Toast.makeText(getContext(), R.string.ep_str_no_current_location, Toast.LENGTH_LONG).show();
                } else {
                    onSuggestionPicked(location);
                }
            }
        });
        sideBar.addView(myLocation);
    }
}
